/*
 * Declares the app's Koin dependency graph as three module builders that the app loads together.
 * coreModule supplies platform singletons such as SharedPreferences, the IO dispatcher and the
 * Firebase wrapper. dataModule builds the API client, session storage and repositories on top of
 * those. viewModelModule turns the shared UserRepository into per-request use cases and view
 * models. Each get() is resolved by type from the loaded modules, so any module used alone fails
 * at resolution.
 */
package app.di

import android.content.Context
import android.content.SharedPreferences
import app.firebase.FirebaseWrapper
import app.firebase.RemoteRepository
import app.session.SessionPreferences
import biometric.BiometricHelper
import com.obroto.reorderapp.domain.usecase.GetAppLanguageUseCase
import com.obroto.reorderapp.domain.usecase.GetTokenPairUseCase
import com.obroto.reorderapp.domain.usecase.HasEnabledBiometricsUseCase
import com.obroto.reorderapp.domain.usecase.IsLoggedInUseCase
import com.obroto.reorderapp.domain.usecase.LogoutUseCase
import com.obroto.reorderapp.domain.usecase.RegisterDeviceIdUseCase
import com.obroto.reorderapp.domain.usecase.SaveTokenPairUseCase
import com.obroto.reorderapp.domain.usecase.SetBiometricsAuthStatusUseCase
import com.obroto.reorderapp.domain.usecase.StoreAppLanguageUseCase
import com.obroto.reorderapp.feature.browser.BrowserViewModel
import com.obroto.reorderapp.feature.main.MainViewModel
import com.google.firebase.iid.FirebaseInstanceId
import domain.repository.UserRepository
import org.koin.android.ext.koin.androidContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import network.ApiClient
import network.connectivity.ConnectivityChecker
import network.createApiClient
import security.keystore.KeystoreWrapper

fun coreModule() = module {
    single<FirebaseWrapper> { FirebaseWrapper(FirebaseInstanceId.getInstance()) }
    // The private preferences file is resolved again by SessionPreferences in dataModule, so both
    // share one store.
    single<SharedPreferences> {
        androidContext().getSharedPreferences(
            "com.obroto.reorder.user",
            Context.MODE_PRIVATE
        )
    }
    // get() here returns the Context that androidContext() registered when Koin started.
    single<ConnectivityChecker> { ConnectivityChecker.ContextConnectivityChecker(context = get()) }
    // Every get<CoroutineDispatcher>() in the graph receives Dispatchers.IO.
    single<CoroutineDispatcher> { Dispatchers.IO }
    single<KeystoreWrapper> { KeystoreWrapper(get()) }
}

/**
 * baseUrl and debug are captured when the module is built, so changing them requires building a
 * new module.
 */
fun dataModule(baseUrl: String, debug: Boolean) = module {
    single<ApiClient> { createApiClient(debug, baseUrl, get()) }
    single<SessionPreferences> { SessionPreferences(get<SharedPreferences>()) }
    single<RemoteRepository> { RemoteRepository(get()) }
    // The four get() calls are matched to UserRepository's constructor parameter types.
    single<UserRepository> {
        UserRepository(
            get(),
            get(),
            get(),
            get(),
        )
    }
}

/**
 * Factories give each caller a fresh instance; only the four-argument UserRepository and other
 * singles are shared across them.
 */
fun viewModelModule() = module {
    // Each use case is rebuilt per request but wraps the same UserRepository single.
    factory { RegisterDeviceIdUseCase(get<UserRepository>()) }
    factory { SaveTokenPairUseCase(get<UserRepository>()) }
    factory { GetAppLanguageUseCase(get<UserRepository>()) }
    factory { GetTokenPairUseCase(get()) }
    factory { HasEnabledBiometricsUseCase(get()) }
    factory { SetBiometricsAuthStatusUseCase(get()) }
    factory { IsLoggedInUseCase(get()) }
    factory { BiometricHelper() }
    factory { StoreAppLanguageUseCase(get()) }
    factory { LogoutUseCase(get()) }
    viewModel {
        // Ten dependencies are resolved by type in constructor order.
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
    // Has no injected dependencies.
    viewModel { BrowserViewModel() }
}
