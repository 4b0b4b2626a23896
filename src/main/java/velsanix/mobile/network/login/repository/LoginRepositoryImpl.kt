package velsanix.mobile.network.login.repository

import velsanix.mobile.model.PatronInfo
import velsanix.mobile.network.login.api.LoginApi
import velsanix.mobile.network.throwIfResponseFailed
import velsanix.mobile.utils.ExceptionLogger

/**
 * Wrapper around loginApi operations.
 *
 * @param api [LoginApi] for operations
 */
class LoginRepositoryImpl(private val api: LoginApi) : LoginRepository {

  /**
   * Login using patron username and password.
   *
   * @param username patron's library account username
   * @param password patron's library account password
   *
   * @return [Result] wrapping [Unit] with [Throwable]
   */
  override suspend fun login(username: String, password: String): Result<Unit> {
    // Failures are returned without being logged, unlike the other operations.
    return kotlin.runCatching {
      throwIfResponseFailed(api.login(hashMapOf("username" to username, "password" to password)))
    }
  }


  /**
   * Get the [PatronInfo] of patron if login operation was success for the current user
   *
   * @return [Result] wrapping [PatronInfo] with [Throwable]
   */
  override suspend fun getPatronInfo(): Result<PatronInfo> {
    return kotlin.runCatching {
      api.patronInfo().let {
        PatronInfo(
          displayName = it.displayName,
          alternateID = it.alternateID,
          homeLibrary = it.homeLibrary?.libraryKey,
          barcode = it.barcode ?: it.barcodeList?.firstOrNull { barcode ->
            barcode.dateLost == null
          }?.barcode)
      }
    }.onFailure {
      // Also logs errors thrown while mapping, not only network errors.
      ExceptionLogger.error(it)
    }
  }

  /**
   * logout operation for the current logged in user
   *
   * @return [Result] wrapping [Unit] with [Throwable]
   */
  override suspend fun logout(): Result<Unit> {
    return kotlin.runCatching {
      throwIfResponseFailed(api.logout())
    }.onFailure {
      ExceptionLogger.error(it)
    }
  }
}
