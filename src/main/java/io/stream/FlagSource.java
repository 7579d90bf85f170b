/*
 * A deprecated interface whose only member, isReady, reports readiness.
 */
package io.stream;

@Deprecated
public interface FlagSource {

    boolean isReady();
}
