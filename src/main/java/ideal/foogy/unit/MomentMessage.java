package ideal.foogy.unit;

import java.io.Serializable;
import java.util.ArrayList;

public class MomentMessage implements Serializable {
    public long id = 0;
    public String content = "";
    public long userId = 0;
    /**
     * -99 is the default for likeCount and commentCount when no value is set.
     */
    public long likeCount = -99;
    public long commentCount = -99;
    public String createdAt = "";
    public String updatedAt = "";
    public ArrayList<MomentImage> images = new ArrayList<MomentImage>();

}
