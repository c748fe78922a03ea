/*
 * Checks library-level pieces inside the running app that AppHost provides: logger filtering,
 * thread-context update and restore order, array and comparison helpers, the connectivity checker,
 * the Koin view-model factory and Android context, and the main-thread dispatcher. JUnit builds a
 * new instance per test, so log starts empty in each.
 */
import static coroutines.context.ThreadContextKt.*;
import static kotlin.jvm.JvmClassMappingKt.getKotlinClass;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static util.arrays.ArrayUtilsKt.*;
import static util.comparison.ComparisonUtilsKt.*;

import android.net.ConnectivityManager;
import android.os.Looper;

import androidx.lifecycle.ViewModelStore;

import com.obroto.reorderapp.AppHost;
import com.obroto.reorderapp.feature.browser.BrowserViewModel;

import java.util.*;
import java.util.stream.Stream;

import koin.android.AndroidContextKt;
import koin.logger.Level;
import koin.logger.Logger;

import kotlin.coroutines.*;

import kotlinx.coroutines.CoroutineName;
import kotlinx.coroutines.ThreadContextElement;

import lifecycle.viewmodel.ScopeViewModelFactory;

import network.connectivity.ConnectivityChecker;

import org.junit.Test;
import org.koin.android.error.MissingAndroidContextException;
import org.koin.androidx.viewmodel.ViewModelParameter;
import org.koin.core.KoinApplication;
import org.koin.core.context.GlobalContext;
import org.koin.core.scope.Scope;
import org.robolectric.RuntimeEnvironment;

import ui.choreographer.AndroidDispatchers;

public class LibraryPartsTest extends AppHost {
    final List<String> log = new ArrayList<>();

    /**
     * Each Rec gets its own anonymous key, so several sit in one context instead of plus replacing
     * one with the next; update logs +name and returns name plus 0, which restore then logs.
     */
    final class Rec extends AbstractCoroutineContextElement implements ThreadContextElement<String> {
        final String n;
        Rec(String n) { super(new CoroutineContext.Key<Rec>() {}); this.n = n; }

        @Override public String updateThreadContext(CoroutineContext c) { log.add("+" + n); return n + "0"; }

        @Override public void restoreThreadContext(CoroutineContext c, String old) { log.add("-" + old); }
    }

    /**
     * The root scope of the Koin instance held in the global context.
     */
    private static Scope root() {
        return GlobalContext.INSTANCE.get().getScopeRegistry().getRootScope();
    }

    @Test
    public void levelFilter() {
        // At ERROR only error reaches log, and at NONE nothing does, so one entry, ERROR:error, is
        // expected.
        for (Level level : new Level[] {Level.ERROR, Level.NONE}) {
            Logger logger = new Logger(level) {
                @Override public void log(Level l, String m) { log.add(level + ":" + m); }
            };
            logger.debug("debug");
            logger.info("info");
            logger.error("error");
        }
        assertEquals(List.of("ERROR:error"), log);
    }

    @Test
    public void threadContextRestoresInReverse() {
        CoroutineContext none = new CoroutineName("none");
        // A context with no thread elements returns the shared noThreadElements marker instead of
        // a state.
        assertSame(noThreadElements, updateThreadContext(none, null));

        CoroutineContext one = none.plus(new Rec("a"));
        restoreThreadContext(one, updateThreadContext(one, null));
        assertEquals(List.of("+a", "-a0"), log);
        log.clear();
        // Elements update in the order they were added, a, b, c, and restore in reverse: c0, b0,
        // a0.
        CoroutineContext three = one.plus(new Rec("b")).plus(new Rec("c"));
        restoreThreadContext(three, updateThreadContext(three, null));
        assertEquals(List.of("+a", "+b", "+c", "-c0", "-b0", "-a0"), log);
    }

    @Test
    public void arrays() {
        // A toIndex equal to the size, 3 of 3, passes; 4 of 3 throws.
        checkToIndex(3, 3);
        assertThrows(IndexOutOfBoundsException.class, () -> checkToIndex(4, 3));
        // The grown array keeps the sample's String component type and takes the requested length,
        // 5.
        Object[] grown = newTypedArray(new String[] {"x"}, 5);
        assertEquals(String[].class, grown.getClass());
        assertEquals(5, grown.length);
    }

    @Test
    public void comparison() {
        // null sorts before a non-null value, and two nulls compare equal.
        assertTrue(compareNullable(null, "a") < 0);
        assertTrue(compareNullable("a", null) > 0);
        assertEquals(0, compareNullable(null, null));
        assertEquals(List.of("a", "b", "c"), Stream.of("c", "a", "b").sorted(naturalOrderComparator()).toList());
    }

    @Test
    public void connectivityChecker() {
        var context = RuntimeEnvironment.getApplication();
        var checker = new ConnectivityChecker.ContextConnectivityChecker(context);
        // Robolectric starts with an active network; clearing the active network info makes the
        // checker report offline.
        assertFalse(checker.isOffline());
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertTrue(checker.isOffline());
    }

    @Test
    public void scopeViewModelFactory() {
        // The factory resolves BrowserViewModel from the root scope with only the class and a
        // fresh ViewModelStore set.
        var p = new ViewModelParameter<>(getKotlinClass(BrowserViewModel.class), null, null, null, new ViewModelStore(), null);
        assertEquals(BrowserViewModel.class, new ScopeViewModelFactory<>(root(), p).create(BrowserViewModel.class).getClass());
    }

    @Test
    public void androidContext() throws Throwable {
        // The app's root scope yields the application; a bare KoinApplication without an Android
        // context throws.
        assertSame(RuntimeEnvironment.getApplication(), AndroidContextKt.androidContext(root()));
        var bare = KoinApplication.init().getKoin().getScopeRegistry().getRootScope();
        assertThrows(MissingAndroidContextException.class, () -> AndroidContextKt.androidContext(bare));
    }

    @Test
    public void androidDispatcher() throws Exception {
        Thread[] ranOn = new Thread[1];
        // Dispatching from a worker only queues the block; idling the main looper runs it, on the
        // main thread.
        Thread worker = new Thread(() -> AndroidDispatchers.INSTANCE.getDispatcher()
                .dispatch(EmptyCoroutineContext.INSTANCE, () -> ranOn[0] = Thread.currentThread()));
        worker.start();
        worker.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(Looper.getMainLooper().getThread(), ranOn[0]);
    }
}
