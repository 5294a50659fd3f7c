package ideal.foogy.unit;

/**
 * A like on a moment (micropost).
 */
public class Like {
	public long id;
	/**
	 * micropostId is the liked moment and userId is the liker. Timestamps stay strings.
	 */
	public long micropostId;
	public long userId;
	public String createdAt;
	public String updatedAt;
}
