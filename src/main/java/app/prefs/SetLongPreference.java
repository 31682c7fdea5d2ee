/*
 * Writes one Long value under a preferences key as a two-argument suspend lambda. create copies
 * key and value into a new instance bound to the given continuation and stores the first argument
 * in prefs$. invoke goes through create and then runs invokeSuspend, which rethrows a failed
 * result before calling set on the stored MutablePreferences.
 */
package app.prefs;

import androidx.datastore.preferences.core.MutablePreferences;
import androidx.datastore.preferences.core.Preferences;

import kotlin.ResultKt;

import kotlin.Unit;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.jvm.functions.Function2;

public final class SetLongPreference extends SuspendLambda implements Function2<Object, Object, Object> {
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
        // invokeSuspend reads prefs$, so an instance not made through create would hit a
        // NullPointerException there.
        setLongPreference.prefs$ = obj;
        return setLongPreference;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((SetLongPreference) create((MutablePreferences) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineState = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        ((MutablePreferences) this.prefs$).set(this.key, this.value);
        return Unit.INSTANCE;
    }

    public Object prefs$;
}
