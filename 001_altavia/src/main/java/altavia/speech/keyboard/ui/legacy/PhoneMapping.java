/*
 * Describes the keys of the phone keyboard as enum constants, each holding the characters its key
 * can produce, and builds one static table from every character to the full string of the key that
 * offers it. Single-character constants cover the space, digits and punctuation, while the letter
 * groups concatenate the strings that ComputerMapping's constants supply.
 */
package altavia.speech.keyboard.ui.legacy;

import java.util.Hashtable;
import java.util.Map;

enum PhoneMapping implements Keyboard {

    ESPACE(" "),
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
    APOSTROPHE("'"),
    ABC(ComputerMapping.A.getPossibles(), ComputerMapping.B.getPossibles(), ComputerMapping.C.getPossibles()),
    DEF(ComputerMapping.D.getPossibles(), ComputerMapping.E.getPossibles(), ComputerMapping.F.getPossibles()),
    GHI(ComputerMapping.G.getPossibles(), ComputerMapping.H.getPossibles(), ComputerMapping.I.getPossibles()),
    JKL(ComputerMapping.J.getPossibles(), ComputerMapping.K.getPossibles(), ComputerMapping.L.getPossibles()),
    MNO(ComputerMapping.M.getPossibles(), ComputerMapping.N.getPossibles(), ComputerMapping.O.getPossibles()),
    PQRS(ComputerMapping.P.getPossibles(), ComputerMapping.Q.getPossibles(), ComputerMapping.R.getPossibles(), ComputerMapping.S.getPossibles()),
    TUV(ComputerMapping.T.getPossibles(), ComputerMapping.U.getPossibles(), ComputerMapping.V.getPossibles()),
    WXYZ(ComputerMapping.W.getPossibles(), ComputerMapping.X.getPossibles(), ComputerMapping.Y.getPossibles(), ComputerMapping.Z.getPossibles());
    private String correspondance;
    private static Map<Character, String> correspondances;

    static {
        // Enum static blocks run after every constant is built, so values() and each string are
        // ready here. If a character occurs in two groups, the later constant in declaration order
        // overwrites the earlier entry; for example '7' maps to "7" unless a later group also
        // contains '7'.
        correspondances = new Hashtable<Character, String>();
        for (PhoneMapping p : PhoneMapping.values()) {
            String possibles = p.getPossibles();
            for (int i = 0; i < possibles.length(); i++) {
                correspondances.put(possibles.charAt(i), possibles);
            }
        }
    }

    public String getPossibles() {
        return this.correspondance;
    }

    private PhoneMapping(final String... args) {
        final StringBuffer sb = new StringBuffer();
        for (final String c : args) {
            sb.append(c);
        }
        this.correspondance = sb.toString();
    }

    /**
     * Returns null for a character in no group; a null key makes Hashtable.get throw
     * NullPointerException.
     */
    public static String getPossibles(final Character key) {
        return ABC.getMapping().get(key);
    }

    /**
     * Every constant returns the same shared table.
     */
    public Map<Character, String> getMapping() {
        return correspondances;
    }
}
