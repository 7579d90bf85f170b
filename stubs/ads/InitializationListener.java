package ads;

/**
 * Stand-in for the ad SDK's initialization callback. The ad service is not part of this build:
 * nothing initializes it, so no ad is ever shown.
 */
public interface InitializationListener {

    void onInitializationComplete(InitializationStatus status);
}
