/*
 * Activity base that keeps a ViewBinding supplied to inflate, sets its root as the content view
 * and drops it in onDestroy; setContentView before inflate throws.
 */
package velsanix.mobile.androidwrappers

import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding

abstract class BindingActivity<T: ViewBinding>: AppCompatActivity() {

  private var binding: T? = null

  private fun getActivityBinding() = binding!!

  override fun onDestroy() {
    super.onDestroy()
    this.binding = null
  }

  fun setContentView() {
    setContentView(getActivityBinding().root)
  }

  fun withBinding(delegate: T.() -> Unit) {
    binding?.let(delegate)
  }

  fun inflate(getBinding: ()->T) {
    binding = getBinding()
  }
}
