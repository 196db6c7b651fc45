/**
 * Exposes a single integer size through getSize.
 */
public interface Sized {
	int getSize();
}
