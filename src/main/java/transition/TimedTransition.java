/*
 * A TransitionStep that also carries a public start time, which callers set and read.
 */
package transition;

public abstract class TimedTransition extends TransitionStep {
    public long startTime;
}
