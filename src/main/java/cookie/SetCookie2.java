package cookie;

/**
 * This interface extends on {@link SetCookie} with a comment URL, ports and a discard flag.
 * 
 */
public interface SetCookie2 extends SetCookie {

    /**
     * If a user agent (web browser) presents this cookie to a user, the cookie's
     * purpose will be described by the information at this URL.
     */
    public void setCommentURL(String commentURL);

    /**
     * Sets the ports that this cookie can be sent to.
     *   null - can be sent to any port
     *   array of int - can only be sent to these ports
     */
    void setPorts(int [] ports);

    /**
     * Specifies whether the client is allowed to discard this cookie.
     */
    void setDiscard(boolean discard);
}
