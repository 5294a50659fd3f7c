package ideal.foogy.unit;

/**
 * A comment on a moment (micropost).
 */
public class Comment {
	/**
	 * micropostId is the moment commented on. The timestamps are held as strings.
	 */
	public long id;
	public long micropostId;
	public long userId;
	public String content;
	public String createdAt;
	public String updatedAt;
}
