// Stand-in for the Kotlin Android Extensions' synthetic views of layout fragment_home (no served
// package does that work here): each property finds its view by id in the fragment's view.
package kotlinx.android.synthetic.main.fragment_home

import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.aldabex.mydbm.R

val Fragment.bannersViewPager: ViewPager
    get() = requireView().findViewById(R.id.bannersViewPager)

val Fragment.vpDots: LinearLayout
    get() = requireView().findViewById(R.id.vpDots)

val Fragment.progressBanners: ProgressBar
    get() = requireView().findViewById(R.id.progressBanners)

val Fragment.progressTv: ProgressBar
    get() = requireView().findViewById(R.id.progressTv)

val Fragment.progressDemand: ProgressBar
    get() = requireView().findViewById(R.id.progressDemand)

val Fragment.progressRadio: ProgressBar
    get() = requireView().findViewById(R.id.progressRadio)
