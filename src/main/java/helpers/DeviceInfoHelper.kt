package helpers

import android.content.Context

// a splash só usa o construtor
class DeviceInfoHelper(context: Context)
