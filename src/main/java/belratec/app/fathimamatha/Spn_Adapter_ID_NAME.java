package belratec.app.fathimamatha;

/**
 * One spinner entry: the server's numeric id and the name shown for it.
 */
public class Spn_Adapter_ID_NAME {
    private final int id;
    private final String name;

    public Spn_Adapter_ID_NAME(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
