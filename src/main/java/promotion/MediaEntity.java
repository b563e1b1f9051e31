package promotion;

/**
 * One promoted app of the cross-promotion list.
 */
public class MediaEntity {
    public String packageName;
}
