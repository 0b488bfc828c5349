/*
 * Mutable holder for one chat contact row. Each field is a string, stored and returned as set,
 * with nothing checked or converted.
 */
package belratec.app.fathimamatha.chatuser;

/**
 * One chat contact: photo URL, name, raw role id (country), role label (city) and user id.
 */
public class ModelRecycler {
    /**
     * Kept as text; nothing here loads the image or checks the address.
     */
    private String imgURL;
    private String name;
    private String country;
    private String city;
    /**
     * A string like the other fields; any numeric use is left to the caller.
     */
    private String id;

    public String getImgURL() {
        return imgURL;
    }

    public void setImgURL(String imgURL) {
        this.imgURL = imgURL;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
