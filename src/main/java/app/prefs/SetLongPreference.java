package app.prefs;

import androidx.datastore.preferences.core.MutablePreferences;
import androidx.datastore.preferences.core.Preferences;

import app.util.ResultKt;

import app.lazy.Unit;

import app.suspend.SuspendLambda;

import app.continuation.Continuation;

import app.intrinsics.CoroutineState;

import app.functions.ComposeBlock;

public final class SetLongPreference extends SuspendLambda implements ComposeBlock {
    public final Preferences.Key key;
    public final Long value;

    public SetLongPreference(Preferences.Key key, Long value, Continuation continuation) {
        super(2, continuation);
        this.key = key;
        this.value = value;

    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        SetLongPreference setLongPreference = new SetLongPreference(this.key, this.value, continuation);
        setLongPreference.prefs$ = obj;
        return setLongPreference;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((SetLongPreference) create((MutablePreferences) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineState coroutineState = CoroutineState.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        ((MutablePreferences) this.prefs$).set(this.key, this.value);
        return Unit.INSTANCE;
    }

    public Object prefs$;
}
