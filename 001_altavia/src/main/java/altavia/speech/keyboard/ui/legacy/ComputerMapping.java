package altavia.speech.keyboard.ui.legacy;

import java.util.Hashtable;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Une valeur de <code>ComputerMapping</code> contient les propositions d'une touche.
 *
 */
enum ComputerMapping implements Keyboard {
    ESPACE(" "),
    A(getString("aA")),
    B(getString("bB")),
    C(getString("cC")),
    D(getString("dD")),
    E(getString("eE")),
    F(getString("fF")),
    G(getString("gG")),
    H(getString("hH")),
    I(getString("iI")),
    J(getString("jJ")),
    K(getString("kK")),
    L(getString("lL")),
    M(getString("mM")),
    N(getString("nN")),
    O(getString("oO")),
    P(getString("pP")),
    Q(getString("qQ")),
    R(getString("rR")),
    S(getString("sS")),
    T(getString("tT")),
    U(getString("uU")),
    V(getString("vV")),
    W(getString("wW")),
    X(getString("xX")),
    Y(getString("yY")),
    Z(getString("zZ")),
    UN("1"),
    DEUX("2"),
    TROIS("3"),
    QUATRE("4"),
    CINQ("5"),
    SIX("6"),
    SEPT("7"),
    HUIT("8"),
    NEUF("9"),
    ZERO("0"),
    EXCLAMATION("!"),
    QUESTION("?"),
    POINT("."),
    VIRGULE(","),
    TIRET("-"),
    APOSTROPHE("'");

    private static final String BUNDLE_NAME = "altavia.speech.keyboard.mapping";
    /**
     * The enum constants are built before this line runs, so getString cannot rely on this field
     * and loads the bundle itself while it is still null.
     */
    private static ResourceBundle resourceBundle = ResourceBundle.getBundle(BUNDLE_NAME);
    private static final Log LOG = LogFactory.getLog(ComputerMapping.class);
    private String correspondance;
    /**
     * Must stay declared above the static block, which fills it once every constant exists.
     */
    private static Map<Character, String> correspondances = new Hashtable<Character, String>();

    static {
        /* initialise la correspondance entre les caractères et les touches */
        for (ComputerMapping mapping : ComputerMapping.values()) {
            String possibles = mapping.getPossibles();
            for (int i = 0; i < possibles.length(); i++) {
                // Each character maps to its key's whole string, e.g. 'a' and 'A' both give "aA".
                // If two keys share a character, the later constant wins.
                correspondances.put(possibles.charAt(i), possibles);
            }
        }
    }

    /**
     * 
     * @param key la clé à fournir pour obtenir la traduction de la touche, la valeur est 
     * la clé elle-même si la valeur n'existe pas.
     * @return la correspondance
     */
    private static String getString(String key) {
        // Falls back to the key itself, so an untranslated letter key still offers e.g. "aA".
        String result = key;
        try {
            synchronized (BUNDLE_NAME) {
                if (resourceBundle == null) {
                    resourceBundle = ResourceBundle.getBundle(BUNDLE_NAME);
                }
            }
            result = resourceBundle.getString(key);
        } catch (MissingResourceException e) {
            // LOG is still null while the constants are built.
            LogFactory.getLog(ComputerMapping.class).warn("no mapping for " + key);
        }
        return result;
    }

    /**
     *
     * @return toutes les correspondances de touches.
     */
    public String getPossibles() {
        return this.correspondance;
    }

    /**
     * crée une nouvelle correspondance entre le clavier et les caractères saisis.
     * @param correspondance
     */
    ComputerMapping(String correspondance) {
        this.correspondance = correspondance;
    }

    /**
     *
     * @param string
     * @return toutes les possibilités pour ce carctère.
     */
    public static String getPossibles(Character string) {
        // All constants share one map, so A only gives access to it. Returns null for a character
        // on no key.
        return A.getMapping().get(string);
    }

    @Override
    public Map<Character, String> getMapping() {
        return correspondances;
    }
}
