package altavia.speech.gui.utils;

/**
 * 
 * Classe ou méthodes nécessaires à la gestion de la barre des taches
 * 
 */
public interface Topable {

    /**
     * Indique si la fiche est la fiche qui est au premier plan, si c'est le cas et qu'il doit y avoir des paramètres besoin il sera créé dedans.
     * 
     * @return vrai si c'est le premier plan
     */
    public boolean onTop();

}
