package ideal.foogy.unit;

import java.io.Serializable;

/**
 * Serializable summary of a user, also used as a comment entry in MomentMessage.
 */
public class UserBrief implements Serializable {

    public long userId = 0;
    public String name = "";
    public String avatarUrl = "";
    public String text = "";
}
