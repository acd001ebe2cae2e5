/*
 * Router-registered entry point that lets other modules open a user's homepage activity by uid. It
 * also builds the embeddable homepage fragment from a supplied Bundle.
 */
package cn.dalroro.usercenter.homepage

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.evmeto.lib.dyrouter.annotation.Route
import com.dranorex.api.usercenter.homepage.IHomepageProvider

@Route
class HomepageProvider : IHomepageProvider {

    override fun openHomepage(context: Context, uid: String) {
        PersonalHomePageActivity.launchPage(context, uid)
    }

    override fun createHomepageFragment(argument: Bundle): Fragment {
        return PersonalHomepageFragment.newInstance(argument)
    }

}
