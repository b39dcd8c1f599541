package base

import android.app.Application
import androidx.lifecycle.AndroidViewModel

/**
 * Base of the app's view models; gives them the Application through getApplication().
 */
open class BaseViewModel(application: Application) : AndroidViewModel(application)
