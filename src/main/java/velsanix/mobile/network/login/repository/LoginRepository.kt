package velsanix.mobile.network.login.repository

import velsanix.mobile.model.PatronInfo

/**
 * Wrapper around loginApi operations with Result Wrapper (Don't throw just return Result<T>
 */
interface LoginRepository {

  /**
   * Failures come back inside the Result rather than being thrown.
   */
  suspend fun login(username: String, password: String): Result<Unit>

  suspend fun getPatronInfo(): Result<PatronInfo>

  suspend fun logout(): Result<Unit>
}
