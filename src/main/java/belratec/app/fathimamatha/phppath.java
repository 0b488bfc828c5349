package belratec.app.fathimamatha;

/**
 * The school server's base address, ending in "/". Every request of the app is this url plus the
 * endpoint's path. It is read from the system property phppath.url when a phppath is created.
 */
public class phppath {
    public String url = System.getProperty("phppath.url", "https://school.example/");
}
