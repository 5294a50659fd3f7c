package ideal.foogy.unit;

import java.io.Serializable;

/**
 * Serializable picture of a moment: its id and the paths of the full, medium and thumbnail images
 * (MomentMessage.images).
 */
public class MomentImage implements Serializable {

    /**
     * Defaults are 0 and empty strings rather than null.
     */
    public long id = 0;
    public String url = "";
    public String mediumUrl = "";
    public String thumbUrl = "";
}
