package app.di

import android.content.Context
import android.content.SharedPreferences
import app.session.SessionPreferences
import com.obroto.reorderapp.feature.browser.BrowserViewModel
import com.obroto.reorderapp.feature.main.MainViewModel
import com.google.firebase.iid.FirebaseInstanceId
import org.koin.android.ext.koin.androidContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import remote.FcmTokenSource
import remote.RemoteSource
import platform.AppContextWrapper
import network.ApiClient
import network.ContextService
import network.createApiClient
import repository.ServiceAggregator
import store.StoreRepository
import usecase.FilterUseCase
import usecase.GetAppLanguageUseCase
import usecase.ItemUseCase
import usecase.ListUseCase
import usecase.SaveTokenPairUseCase
import usecase.SearchUseCase
import usecase.SessionUseCase
import usecase.CartUseCase
import usecase.ViewState

fun coreModule() = module {
    single<FcmTokenSource> { FcmTokenSource(FirebaseInstanceId.getInstance()) }
    // MODE_PRIVATE keeps the file readable only by this app; renaming the file name would leave
    // earlier stored values unread under the old name.
    single<SharedPreferences> {
        androidContext().getSharedPreferences(
            "com.obroto.reorder.user",
            Context.MODE_PRIVATE
        )
    }
    single<ContextService> { ContextService.Impl(context = get()) }
    // Every get<CoroutineDispatcher>() receives Dispatchers.IO, so consumers run their work off
    // the main thread.
    single<CoroutineDispatcher> { Dispatchers.IO }
    single<AppContextWrapper> { AppContextWrapper(get()) }
}

/**
 * Built per call, so baseUrl and debug are fixed into the ApiClient singleton when the module is
 * created; a different endpoint needs a new module, not a changed value.
 */
fun dataModule(baseUrl: String, debug: Boolean) = module {
    single<ApiClient> { createApiClient(debug, baseUrl, get()) }
    single<SessionPreferences> { SessionPreferences(get<SharedPreferences>()) }
    single<RemoteSource> { RemoteSource(get()) }
    single<ServiceAggregator> {
        ServiceAggregator(
            get(),
            get(),
            get(),
            get(),
        )
    }
}

/**
 * Factories give each caller a fresh instance; only the four-argument ServiceAggregator and other
 * singles are shared across them.
 */
fun viewModelModule() = module {
    factory { ViewState(get<ServiceAggregator>()) }
    factory { SaveTokenPairUseCase(get<ServiceAggregator>()) }
    factory { GetAppLanguageUseCase(get<ServiceAggregator>()) }
    factory { CartUseCase(get()) }
    factory { ListUseCase(get()) }
    factory { FilterUseCase(get()) }
    factory { SearchUseCase(get()) }
    factory { StoreRepository() }
    factory { ItemUseCase(get()) }
    factory { SessionUseCase(get()) }
    // Koin matches each get() by parameter type, so reordering MainViewModel's constructor needs
    // no change here.
    viewModel {
        MainViewModel(
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
        )
    }
    viewModel { BrowserViewModel() }
}
