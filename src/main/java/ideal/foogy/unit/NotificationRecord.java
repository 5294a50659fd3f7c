package ideal.foogy.unit;

/**
 * A notification or friend request, as stored in the notificationinfo table. Type bits: 1 friend
 * request, 2 remind, 4 request answered, 16 SOS, 32 system, 64 health exception, 128 other.
 */
public class NotificationRecord {
	public long notificationId;
	public long fromUserId;
	public long toUserId;
	public String message;
	public String status;
	public String event;
	public String proveTime;
	public String key;
	public String fromName;
	public String createdAt;
	public String updatedAt;
	/**
	 * type takes the bit values listed above; all are powers of two, and 8 is not among them.
	 */
	public int type;
	public int isHandle;
}
