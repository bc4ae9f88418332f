/*
 * Owns the ad provider's state and reports every move, error and event to the native game. Strict
 * moves are taken from any state; tries only where ALLOWED permits them from the current state.
 * After each move taken, the state entry listener runs that state's entry work.
 */
package com.king.adprovider;

import android.util.Log;

import com.king.adprovider.AdProvider.State;

import java.util.Arrays;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

public class AdProviderNativeCallbackWrapper {
    public interface StateEntryListener {
        void onEnterState(State state);
    }

    private static final String TAG = "AdProvider";
    /**
     * Every State has an entry here, filled once by the static block. tryMoveTo reads this map
     * without a null check, so a state added to the enum with no allow line would make tryMoveTo
     * throw a NullPointerException.
     */
    private static final Map<State, EnumSet<State>> ALLOWED = new EnumMap<>(State.class);

    static {
        allow(State.ReadyToLoad, State.Loading);
        allow(State.Loading, State.LoadingAd, State.LoadFailed);
        allow(State.LoadingAd, State.ReadyToPlay, State.LoadFailed);
        allow(State.LoadFailed, State.ReadyToLoad);
        // The move back to ReadyToLoad lets a reset drop a loaded ad that was never shown.
        allow(State.ReadyToPlay, State.AboutToPlay, State.ReadyToLoad);
        allow(State.AboutToPlay, State.Playing, State.PlayingPaused, State.PlayFailed);
        allow(State.Playing, State.PlayingPaused, State.PlayCompleted, State.LearnMoreTouched, State.PlayFailed);
        // A paused ad goes on only through PlayingResumed, so a resume is always reported before
        // the ad returns to Playing.
        allow(State.PlayingPaused, State.PlayingResumed, State.PlayFailed);
        allow(State.PlayingResumed, State.Playing, State.PlayingPaused, State.PlayCompleted, State.LearnMoreTouched,
                State.PlayFailed);
        allow(State.LearnMoreTouched, State.Playing, State.PlayingPaused, State.PlayingResumed, State.PlayCompleted);
        allow(State.PlayCompleted, State.DisplayingCompanionAd, State.AdSessionCompleted);
        allow(State.DisplayingCompanionAd, State.EndCardClicked, State.AdSessionCompleted);
        allow(State.EndCardClicked, State.AdSessionCompleted);
        allow(State.AdSessionCompleted, State.ReadyToLoad);
        allow(State.PlayFailed, State.ReadyToLoad);
    }

    /**
     * EnumSet.copyOf of a plain list throws IllegalArgumentException on an empty list, so each
     * call must name at least one target state.
     */
    private static void allow(State from, State... to) {
        ALLOWED.put(from, EnumSet.copyOf(Arrays.asList(to)));
    }

    private final StateEntryListener mStateEntryListener;
    /**
     * A new wrapper starts in ReadyToLoad, so the first move taken through tryMoveTo can only be
     * to Loading.
     */
    private State mState = State.ReadyToLoad;

    public AdProviderNativeCallbackWrapper(StateEntryListener stateEntryListener) {
        mStateEntryListener = stateEntryListener;
    }

    public State currentState() {
        return mState;
    }

    public void moveTo(State newState, String metadata) {
        enter(newState, metadata);
    }

    /** @return whether the move was taken */
    public boolean tryMoveTo(State newState, String metadata) {
        // For example, show() in ReadyToLoad asks for AboutToPlay, which is not in {Loading}. The
        // move is logged at debug level and dropped, and neither the native game nor the listener
        // hears of it.
        if (!ALLOWED.get(mState).contains(newState)) {
            Log.d(TAG, "ignored " + newState + " in " + mState);
            return false;
        }
        enter(newState, metadata);
        return true;
    }

    public void moveToErrorState(State newState, String errorType, int errorCode, String errorMessage, String playhead) {
        Log.i(TAG, "error " + newState + " type=" + errorType + " code=" + errorCode + " log=" + errorMessage);
        // The native game hears of the error before the state change. The playhead is also passed
        // on as the new state's metadata.
        nativeOnAdProviderError(newState.name(), errorType, errorCode, errorMessage, playhead);
        enter(newState, playhead);
    }

    public void sendAdProviderEvent(AdProvider.NonStateEvent event, String playhead) {
        Log.i(TAG, "event " + event + " " + playhead);
        // Events are reported only and never change mState.
        nativeOnAdProviderEvent(event.name(), playhead);
    }

    private void enter(State newState, String metadata) {
        // The state is set before the native call and the listener, so both see the new state
        // through currentState. A listener that moves again from here would enter the next state
        // before this call returns.
        mState = newState;
        Log.i(TAG, "enter " + newState + " " + metadata);
        nativeOnAdProviderStateChanged(newState.name(), metadata);
        mStateEntryListener.onEnterState(newState);
    }

    private static native void nativeOnAdProviderStateChanged(String state, String metadata);

    private static native void nativeOnAdProviderError(String state, String errorType, int errorCode,
                                                       String errorMessage, String playhead);

    private static native void nativeOnAdProviderEvent(String event, String playhead);
}
