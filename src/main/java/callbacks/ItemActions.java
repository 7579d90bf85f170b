package callbacks;

/**
 * Marks a list fragment whose items offer actions of their own, beside the quick bar ones.
 */
public interface ItemActions {
}
