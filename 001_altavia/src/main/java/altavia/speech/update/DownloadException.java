package altavia.speech.update;

/**
 * Exception levee quand l'URL est irrecuperable.
 */
class DownloadException extends Exception
{

    /**
     * ID de serialisation.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Constructeur par defaut.
     */
    public DownloadException()
    {

        // Transfert a l'exception parente.
        super();
    }

    /**
     * Constructeur parametree.
     *
     * @param msg la chaine descriptive.
     * @param cause la cause de l'exception parente.
     */
    public DownloadException(final String msg, final Throwable cause)
    {

        // Transfert a l'exception parente.
        super(msg, cause);
    }

    /**
     * Constructeur parametree.
     *
     * @param msg la chaine descriptive.
     */
    public DownloadException(final String msg)
    {

        // Transfert a l'exception parente.
        super(msg);
    }

    /**
     * Constructeur parametree.
     *
     * @param cause la cause de l'exception parente.
     */
    public DownloadException(final Throwable cause)
    {

        // Transfert a l'exception parente.
        super(cause);
    }
}
