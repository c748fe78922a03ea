/*
 * Holds one LiveData of Event-wrapped UiEvent values for the browser screen. showProgress,
 * hideProgress and updateUrl each replace its value with a new wrapper, so they must be called on
 * the main thread. setValue dispatches at once to active observers and otherwise keeps only the
 * latest value, so events posted while no observer is active collapse to the last one. The UiEvent
 * subclasses are two stateless singletons and one class that carries a URL.
 */
package com.obroto.reorderapp.feature.browser;

import androidx.lifecycle.MutableLiveData;

import com.obroto.reorderapp.core.base.BaseViewModel;
import com.obroto.reorderapp.core.event.Event;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class BrowserViewModel extends BaseViewModel {
    private final MutableLiveData<Event<UiEvent>> events = new MutableLiveData<>();

    public final MutableLiveData<Event<UiEvent>> getEvents() {
        return this.events;
    }

    public final void hideProgress() {
        this.events.setValue(new Event<>(UiEvent.HideProgress.INSTANCE));
    }

    public final void showProgress() {
        this.events.setValue(new Event<>(UiEvent.ShowProgress.INSTANCE));
    }

    public final void updateUrl(String url) {
        Intrinsics.checkNotNullParameter(url, "url");
        this.events.setValue(new Event<>(new UiEvent.UpdateUrl(url)));
    }

    public abstract static class UiEvent {

        private UiEvent() {}

        /**
         * Subclasses call this with null; it only delegates to the private constructor.
         */
        public UiEvent(DefaultConstructorMarker marker) {
            this();
        }

        public static final class HideProgress extends UiEvent {

            /**
             * Shared instance; observers tell it apart by type with instanceof.
             */
            public static final HideProgress INSTANCE = new HideProgress();

            private HideProgress() {
                super(null);
            }
        }

        public static final class ShowProgress extends UiEvent {

            public static final ShowProgress INSTANCE = new ShowProgress();

            private ShowProgress() {
                super(null);
            }
        }

        public static final class UpdateUrl extends UiEvent {
            private final String url;

            public UpdateUrl(String url) {
                super(null);
                Intrinsics.checkNotNullParameter(url, "url");
                this.url = url;
            }

            public final String getUrl() {
                return this.url;
            }

            @Override
            public boolean equals(Object obj) {
                if (this == obj) {
                    return true;
                }
                if (!(obj instanceof UpdateUrl)) {
                    return false;
                }
                if (!Intrinsics.areEqual(this.url, ((UpdateUrl) obj).url)) {
                    return false;
                }
                return true;
            }

            @Override
            public int hashCode() {
                // Consistent with equals: two UpdateUrl objects with the same url string get the
                // same hash, and the constructor rules out a null url.
                return this.url.hashCode();
            }

            @Override
            public String toString() {
                // For example, updateUrl("x") posts an event whose toString is UpdateUrl(url=x).
                return "UpdateUrl(url=" + this.url + ")";
            }
        }
    }
}
