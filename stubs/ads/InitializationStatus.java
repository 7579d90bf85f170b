package ads;

/**
 * Stand-in for the ad SDK's initialization status (see InitializationListener).
 */
public interface InitializationStatus {
}
