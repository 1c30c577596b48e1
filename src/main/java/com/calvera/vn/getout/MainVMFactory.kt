/*
 * Builds MainViewModel instances from the application and a fixed, ordered list of LiveProvider
 * objects. Every create call returns a MainViewModel whatever class is requested, so the unchecked
 * cast moves any type mismatch to the caller's use of the result.
 */
package com.calvera.vn.getout

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.calvera.vn.getout.providers.BTV
import com.calvera.vn.getout.providers.BiaOm
import com.calvera.vn.getout.providers.BongLau
import com.calvera.vn.getout.providers.BuGio
import com.calvera.vn.getout.providers.CaKhi
import com.calvera.vn.getout.providers.ChuoiChien
import com.calvera.vn.getout.providers.CoLaTv
import com.calvera.vn.getout.providers.HighLight24
import com.calvera.vn.getout.providers.HoiQuan
import com.calvera.vn.getout.providers.KhanDai
import com.calvera.vn.getout.providers.LuongSon
import com.calvera.vn.getout.providers.QueChaTv
import com.calvera.vn.getout.providers.RungTv
import com.calvera.vn.getout.providers.S8TV
import com.calvera.vn.getout.providers.SoCoLive
import com.calvera.vn.getout.providers.TamQuoc
import com.calvera.vn.getout.providers.TiuLam
import com.calvera.vn.getout.providers.XayCon
import com.calvera.vn.getout.providers.XoiLac

/**
 * Needed for the unchecked cast to T in create.
 */
@Suppress("UNCHECKED_CAST")
class MainVMFactory(private val app: Application) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The providers are referenced without being constructed, so every created view model
        // shares the same provider instances, and the list is rebuilt on each call.
        val providers = listOf<LiveProvider>(
            HoiQuan,KhanDai, BuGio,
            CaKhi,TamQuoc, LuongSon,SoCoLive,TiuLam,
            ChuoiChien, RungTv, CoLaTv, QueChaTv, XayCon,
            HighLight24,BiaOm, S8TV, BongLau, XoiLac,BTV
        )
        return MainViewModel(app, providers) as T
    }
}
