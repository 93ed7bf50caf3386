/*
 * Runs the main screen shown after sign-in. It wires the bottom bar to the navigation controller
 * and keeps five Firebase Realtime Database listeners open under the "DBM Play" node, for TV
 * channels, radios, banners, YouTube playlist keys and social links. Every snapshot rebuilds its
 * whole list: channel, radio and banner lists go into MutableLiveData fields handed to
 * activity-scoped view models, the first playlist key goes to the YouTube view model, and social
 * links wait for the settings dialog. onCreate builds references and view models before listeners
 * attach, onDestroy detaches them, and an auth-state listener sends the user to login whenever no
 * one is signed in.
 */
package com.aldabex.mydbm

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.Html
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.findNavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.setupActionBarWithNavController
import androidx.navigation.ui.setupWithNavController
import com.aldabex.mydbm.language.LocaleHelper
import com.aldabex.mydbm.models.GenericModel
import com.aldabex.mydbm.ui.DemandFragment
import com.aldabex.mydbm.ui.home.HomeFragment
import com.aldabex.mydbm.ui.radio.RadioFragment
import com.aldabex.mydbm.ui.tv.TvFragment
import com.aldabex.mydbm.viewmodels.BannersViewModel
import com.aldabex.mydbm.viewmodels.ChannelsViewModel
import com.aldabex.mydbm.viewmodels.RadiosViewModel
import com.aldabex.mydbm.viewmodels.YoutubeViewModel
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.ValueEventListener
import com.google.firebase.database.ktx.database
import com.google.firebase.ktx.Firebase

/**
 * Acts as its own auth-state listener, added in onCreate and removed in onDestroy, and provides an
 * item-selected handler that switches fragments by hiding and showing them.
 */
class HomeActivity : AppCompatActivity(), FirebaseAuth.AuthStateListener,
    BottomNavigationView.OnNavigationItemSelectedListener {

    /**
     * Playlist values from the last YOUTUBE_PLAYLISTS snapshot, in child order; null until the
     * first snapshot arrives and replaced, not appended to, on each later one.
     */
    var youtubePlayListsKeys: ArrayList<String>? = null
    /**
     * Values of the SETTINGS children from the last snapshot; openSettingsDialog reads them by
     * position 0 to 4, so child order decides which link lands on which row.
     */
    var socialLinksArrayList: ArrayList<String>? = null

    /**
     * The fragment currently shown by onNavigationItemSelected; each switch hides it, shows the
     * chosen one and then points this field at the new one.
     */
    private lateinit var active: Fragment
    private lateinit var fragment1: Fragment
    private lateinit var fragment2: Fragment
    private lateinit var fragment3: Fragment
    private lateinit var fragment4: Fragment

    private lateinit var fm: FragmentManager

    /**
     * These three hold the latest parsed lists; the LiveData objects themselves are passed to the
     * view models, so anything observing them sees each later setValue made here.
     */
    var bannersUrlList: MutableLiveData<ArrayList<GenericModel>> = MutableLiveData()
    var radiosList: MutableLiveData<ArrayList<GenericModel>> = MutableLiveData()
    var tvChannelsList: MutableLiveData<ArrayList<GenericModel>> = MutableLiveData()

    /**
     * Also drives logout: the menu's signOut only changes auth state, and onAuthStateChanged does
     * the navigation.
     */
    private var mAuth: FirebaseAuth? = null
    private lateinit var pDialog: ProgressDialog

    private lateinit var youtubePlayListReference: DatabaseReference
    /**
     * Each listener field keeps the object returned by addValueEventListener, which is the
     * listener passed in, so onDestroy can detach exactly that one.
     */
    private var youtubePlayListListener: ValueEventListener? = null
    private var radioListener: ValueEventListener? = null
    private var bannersListener: ValueEventListener? = null
    private var socialLinksListener: ValueEventListener? = null
    private var tvChannelListener: ValueEventListener? = null
    /**
     * Set once in onCreate; every other reference is a child path below it, built in
     * initReferences.
     */
    private lateinit var rootReference: DatabaseReference
    private lateinit var tvChannelReference: DatabaseReference
    private lateinit var radioReference: DatabaseReference
    private lateinit var bannersReference: DatabaseReference
    private lateinit var socialLinksReference: DatabaseReference

    /**
     * Obtained from ViewModelProviders with this activity as owner, so any caller asking for the
     * same class on this activity gets the same instance, and it survives configuration changes.
     */
    private lateinit var youtubeViewModel: YoutubeViewModel
    private lateinit var bannersViewModel: BannersViewModel
    private lateinit var radiosViewModel: RadiosViewModel
    private lateinit var tvChannelsViewModel: ChannelsViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)

        // Registering makes Firebase call onAuthStateChanged right away, so a screen opened with
        // no signed-in user goes straight to the login screen.
        mAuth = FirebaseAuth.getInstance()
        if (mAuth != null) {
            mAuth!!.addAuthStateListener(this)
        }

        // Root of the default Firebase Realtime Database instance, reached through the ktx
        // accessor.
        rootReference = Firebase.database.reference

        val navView: BottomNavigationView = findViewById(R.id.nav_view)
        navView.selectedItemId = R.id.navigation_home
        // Passing each menu ID as a set of Ids because each
        // menu should be considered as top level destinations.
        val navController = findNavController(R.id.nav_host_fragment)
        // The fallback listener returns false, so when navigateUp has nowhere to go it reports the
        // event as not handled.
        val appBarConfiguration = AppBarConfiguration.Builder(
            setOf(
                R.id.navigation_home, R.id.navigation_tv, R.id.navigation_radio, R.id.navigation_demand
            )
        )
            .setFallbackOnNavigateUpListener { false }
            .build()
        // With all four bar destinations as top level, the action bar shows no up arrow on any of
        // them, and its title follows the current destination's label.
        setupActionBarWithNavController(navController, appBarConfiguration)
        // Lets the navigation controller handle bar taps and keeps the checked item in step with
        // the current destination.
        navView.setupWithNavController(navController)

        // Set again now that the navigation controller's listener is attached, so this selection
        // goes through that listener.
        navView.selectedItemId = R.id.navigation_home

        // Sync the bottom navigation selection with the fragment shown after startup
        Handler().postDelayed(object : Runnable {
            override fun run() {

                // Runs once, five seconds after onCreate, to sync the bottom bar with whatever
                // destination is on screen by then, unless the screen is gone (its fragments too).
                if (isDestroyed) return
                // currentVisibleFragment looks inside the nav host, so this is the destination
                // fragment on screen, not the host itself.
                val visibleFragment = currentVisibleFragment()!!

                // A fragment's toString() includes its class name, so each check asks whether that
                // text contains the TAG constant. Checks run home, TV, radio, demand and the first
                // match wins; no match leaves the bar untouched.
                if (visibleFragment.toString().contains(HomeFragment.TAG)) {
                    navView.selectedItemId = R.id.navigation_home

                } else if (visibleFragment.toString().contains(TvFragment.TAG)) {
                    navView.selectedItemId = R.id.navigation_tv
                } else if (visibleFragment.toString().contains(RadioFragment.TAG)) {
                    navView.selectedItemId = R.id.navigation_radio

                } else if (visibleFragment.toString().contains(DemandFragment.TAG)) {
                    navView.selectedItemId = R.id.navigation_demand
                }
            }
        }, 5000)

        // Must come before the listeners below are attached, since each get*FromDatabase call
        // reads a lateinit reference set here.
        initReferences()

        // Created before the listeners attach so a snapshot callback reaching setUp* or
        // callYoutubeApi finds its view model initialised.
        youtubeViewModel = ViewModelProviders.of(this).get(YoutubeViewModel::class.java)
        bannersViewModel = ViewModelProviders.of(this).get(BannersViewModel::class.java)
        radiosViewModel = ViewModelProviders.of(this).get(RadiosViewModel::class.java)
        tvChannelsViewModel = ViewModelProviders.of(this).get(ChannelsViewModel::class.java)

        // Each call attaches a listener that stays open until onDestroy, so its callback runs on
        // the first load and again on every later change under that path.
        getSocialLinksFromDatabase()
        getTvChannelsFromDatabase()
        getRadiosFromDatabase()
        getYTPlaylistsFromDatabase()
        getBannersFromDatabase()

        LocaleHelper.getLanguage(this)
    }

    /**
     * Takes the first fragment the activity's manager holds, the nav host, and returns the first
     * fragment in its child manager, where the navigation component places the current
     * destination.
     */
    fun currentVisibleFragment(): Fragment? {
        return supportFragmentManager.fragments.first()
                ?.childFragmentManager
                ?.fragments
                ?.get(0)
    }

    /**
     * All five paths sit under the "DBM Play" node; child names here must match the database keys
     * exactly, space and case included.
     */
    private fun initReferences() {
        tvChannelReference =
            rootReference.child("DBM Play").child("Channels")
        youtubePlayListReference =
            rootReference.child("DBM Play").child("YOUTUBE_PLAYLISTS")
        bannersReference =
            rootReference.child("DBM Play").child("BannersURL")
        radioReference =
            rootReference.child("DBM Play").child("Radios")
        socialLinksReference =
                rootReference.child("DBM Play").child("SETTINGS")
    }

    /**
     * Rebuilds the radio list from all children of Radios on every change and publishes it; each
     * child is read as a flat map of string fields.
     */
    private fun getRadiosFromDatabase() {
        radioListener = radioReference.addValueEventListener(object : ValueEventListener {
            override fun onCancelled(error: DatabaseError) {
                Toast.makeText(baseContext, "Failed to load Radios", Toast.LENGTH_SHORT).show()
            }

            override fun onDataChange(snapshot: DataSnapshot) {
                // A fresh list on every snapshot keeps entries from an earlier snapshot from
                // piling up. It is filled first and set after, so observers get it whole.
                val radios = ArrayList<GenericModel>()
                for (postSnapshot in snapshot.children) {
                    // Each child must be a map of fields. A key it lacks yields null, and toString
                    // on null gives the text "null", so a radio with no color field gets color =
                    // "null".
                    val data = postSnapshot.value as HashMap<String, String>
                    val model = GenericModel()

                    model.chanelLogo = data["chanelLogo"].toString()
                    model.color = data["color"].toString()
                    model.description = data["description"].toString()
                    model.isFree = data["isFree"].toString()
                    model.name = data["name"].toString()
                    model.url = data["url"].toString()

                    radios.add(model)
                }
                // Firebase delivers this callback on the main thread, so setting value rather than
                // posting it is allowed here.
                radiosList?.value = radios

                // Passes the same LiveData object again; its list is already set, so the view
                // model receives it with fresh content.
                setUpRadiosRecyclerView()
            }
        })
    }

    /**
     * Same shape as the radio loader, but for BannersURL, publishing into bannersUrlList and then
     * handing it to the banners view model.
     */
    private fun getBannersFromDatabase() {
        bannersListener = bannersReference.addValueEventListener(object : ValueEventListener {
            override fun onCancelled(error: DatabaseError) {
                Toast.makeText(baseContext, "Failed to load Banners", Toast.LENGTH_SHORT).show()
            }

            override fun onDataChange(snapshot: DataSnapshot) {
                val banners = ArrayList<GenericModel>()
                for (postSnapshot in snapshot.children) {
                    val data = postSnapshot.value as HashMap<String, String>
                    val model = GenericModel()

                    model.chanelLogo = data["chanelLogo"].toString()
                    model.color = data["color"].toString()
                    model.description = data["description"].toString()
                    model.isFree = data["isFree"].toString()
                    model.name = data["name"].toString()
                    model.url = data["url"].toString()

                    banners.add(model)
                }
                bannersUrlList?.value = banners

                setUpBanner()
            }
        })
    }

    /**
     * Stores the string form of every child value under YOUTUBE_PLAYLISTS, then asks for YouTube
     * data using only the first one.
     */
    private fun getYTPlaylistsFromDatabase() {
        youtubePlayListListener = youtubePlayListReference.addValueEventListener(object : ValueEventListener {
            override fun onCancelled(error: DatabaseError) {
                Toast.makeText(baseContext, "Failed to load YoutubeList", Toast.LENGTH_SHORT).show()
            }

            override fun onDataChange(snapshot: DataSnapshot) {
                // A new list each time, so keys removed from the database do not linger from an
                // older snapshot.
                youtubePlayListsKeys = ArrayList()

                for (postSnapshot in snapshot.children) {
                    youtubePlayListsKeys?.add(postSnapshot.value.toString())
                }

                callYoutubeApi()
            }
        })
    }

    /**
     * Only stores the values; nothing on screen is refreshed, and the dialog picks up the latest
     * list the next time it opens.
     */
    private fun getSocialLinksFromDatabase() {
        socialLinksListener = socialLinksReference.addValueEventListener(object : ValueEventListener {
            override fun onCancelled(error: DatabaseError) {
                Toast.makeText(baseContext, "Failed to load Social Links", Toast.LENGTH_SHORT).show()
            }

            override fun onDataChange(snapshot: DataSnapshot) {
                socialLinksArrayList = ArrayList()

                for (postSnapshot in snapshot.children) {
                    socialLinksArrayList?.add(postSnapshot.value.toString())
                }
            }
        })
    }

    /**
     * Same as the radio loader, plus desc_en, which only channel entries fill in.
     */
    private fun getTvChannelsFromDatabase() {
        tvChannelListener = tvChannelReference.addValueEventListener(object : ValueEventListener {
            override fun onCancelled(error: DatabaseError) {
                Toast.makeText(baseContext, "Failed to load Tv Channels", Toast.LENGTH_SHORT).show()
            }

            override fun onDataChange(snapshot: DataSnapshot) {
                val tvChannels = ArrayList<GenericModel>()
                for (postSnapshot in snapshot.children) {
                    val data = postSnapshot.value as HashMap<String, String>
                    val model = GenericModel()

                    model.chanelLogo = data["chanelLogo"].toString()
                    model.color = data["color"].toString()
                    model.description = data["description"].toString()
                    model.desc_en = data["desc_en"].toString()
                    model.isFree = data["isFree"].toString()
                    model.name = data["name"].toString()
                    model.url = data["url"].toString()

                    tvChannels.add(model)
                }
                tvChannelsList?.value = tvChannels

                setUpTvChannels()
            }
        })
    }

    /**
     * Hands over the LiveData holder itself; the three setUp methods are called only from their
     * snapshot callbacks, after the value has been set.
     */
    private fun setUpTvChannels() {
        tvChannelsViewModel.setLiveDataTvChannels(tvChannelsList)
    }

    private fun setUpBanner() {
        bannersViewModel.setLiveDataBanners(bannersUrlList)
    }

    private fun setUpRadiosRecyclerView() {
            radiosViewModel.setLiveDataRadios(radiosList)
    }

    /**
     * Only index 0 is sent, so with playlists [A, B, C] the request is made for A alone; each
     * later snapshot makes a new request.
     */
    private fun callYoutubeApi() {
            youtubeViewModel.getYoutubeData(youtubePlayListsKeys?.get(0).toString())
    }

    // The listeners are added in onCreate, so they go with the screen, not when it only stops.
    override fun onDestroy() {
        super.onDestroy()
        mAuth?.removeAuthStateListener(this)
        if (youtubePlayListListener != null) {
            youtubePlayListReference.removeEventListener(youtubePlayListListener!!)
        }
        radioListener?.let { radioReference.removeEventListener(it) }
        bannersListener?.let { bannersReference.removeEventListener(it) }
        socialLinksListener?.let { socialLinksReference.removeEventListener(it) }
        tvChannelListener?.let { tvChannelReference.removeEventListener(it) }
    }

    /**
     * Inflates my_menu into the options menu, then lets the base class decide whether it is shown.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        val inflater: MenuInflater = menuInflater
        inflater.inflate(R.menu.my_menu, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Returns true for the four items handled here and passes every other item to the base class.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_logout -> {
                // Only signs out; leaving the screen happens in onAuthStateChanged, which fires
                // once the user is gone.
                mAuth?.signOut()
            }
            R.id.action_profile -> {
                openProfileActivity()
            }
            R.id.action_settings -> {
                openSettingsDialog()
            }
            R.id.action_privacy -> {
                startActivity(Intent(this, PrivacyPolicyActivity::class.java))
            }
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    private fun openProfileActivity() {
        val intent = Intent(this, ProfileActivity::class.java)
        startActivity(intent)
    }

    /**
     * Builds a dialog whose five rows become links to the SETTINGS values by position: 0 facebook,
     * 1 instagram, 2 twitter, 3 website, 4 youtube. Each row keeps its own label as the link text.
     */
    private fun openSettingsDialog() {
        val mBuilder = AlertDialog.Builder(this)
        val mView: View =
            layoutInflater.inflate(R.layout.custom_report_layout, null)

        mBuilder.setView(mView)

        val facebook = mView.findViewById<TextView>(R.id.facebook)
        val instagram = mView.findViewById<TextView>(R.id.instagram)
        val twitter = mView.findViewById<TextView>(R.id.twitter)
        val website = mView.findViewById<TextView>(R.id.website)
        val youtube = mView.findViewById<TextView>(R.id.youtube)

        // Wraps the row's existing label in an anchor whose href is the stored link, so the label
        // stays and becomes clickable; LinkMovementMethod is what lets a tap open the URL.
        facebook.text = Html.fromHtml("<a href=\"" + socialLinksArrayList?.get(0).toString() + "\">" + facebook.text + "</a>");
        facebook.movementMethod = LinkMovementMethod.getInstance();

        instagram.text = Html.fromHtml("<a href=\"" + socialLinksArrayList?.get(1).toString() + "\">" + instagram.text + "</a>");
        instagram.movementMethod = LinkMovementMethod.getInstance();

        twitter.text = Html.fromHtml("<a href=\"" + socialLinksArrayList?.get(2).toString() + "\">" + twitter.text + "</a>");
        twitter.movementMethod = LinkMovementMethod.getInstance();

        website.text = Html.fromHtml("<a href=\"" + socialLinksArrayList?.get(3).toString() + "\">" + website.text + "</a>");
        website.movementMethod = LinkMovementMethod.getInstance();

        youtube.text = Html.fromHtml("<a href=\"" + socialLinksArrayList?.get(4).toString() + "\">" + youtube.text + "</a>");
        youtube.movementMethod = LinkMovementMethod.getInstance();

        // Must run after the HTML text is set, since it only restyles URLSpans already present in
        // the text.
        facebook.removeLinksUnderline();
        instagram.removeLinksUnderline();
        twitter.removeLinksUnderline();
        website.removeLinksUnderline();
        youtube.removeLinksUnderline();

        // Created before the click listeners so each lambda can capture the dialog; a click on any
        // row dismisses it.
        val mDialog = mBuilder.create()
        facebook.setOnClickListener { mDialog.dismiss() }
        instagram.setOnClickListener { mDialog.dismiss() }
        twitter.setOnClickListener { mDialog.dismiss() }
        website.setOnClickListener { mDialog.dismiss() }
        youtube.setOnClickListener { mDialog.dismiss() }

        mDialog.show()
    }

    /**
     * Declared inside the activity, so it can be called on TextViews only from within this class.
     */
    fun TextView.removeLinksUnderline() {
        // Copies the current text, spans included, into a SpannableString so new spans can be
        // added.
        val spannable = SpannableString(this.text)
        for (u in spannable.getSpans(0, spannable.length, URLSpan::class.java)) {
            // Adds a second URLSpan over the same start and end, with the same URL and no flags;
            // the original span stays in place.
            spannable.setSpan(object : URLSpan(u.url) {
                // Keeps the link but draws it without an underline
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.isUnderlineText = false
                }
            },
                spannable.getSpanStart(u), spannable.getSpanEnd(u), 0)
        }
        // Writing the copy back is what makes the change visible; the TextView's text is not
        // edited in place.
        this.text = spannable
    }

    /**
     * Reads currentUser from the stored instance, the same one this listener was registered on.
     * The three flags start LoginActivity in a fresh task and clear the existing one, so back does
     * not return here.
     */
    override fun onAuthStateChanged(auth: FirebaseAuth) {
        if (mAuth?.currentUser == null) {
            startActivity(Intent(this, LoginActivity::class.java).addFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(
                    Intent.FLAG_ACTIVITY_CLEAR_TOP))
        }
    }

    /**
     * Maps demand to fragment4, home to fragment1, radio to fragment3 and tv to fragment2, hiding
     * the active fragment and showing the chosen one in a single transaction, then sets the window
     * title.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.navigation_demand -> {
                fm.beginTransaction().hide(active).show(fragment4).commit()
                active = fragment4
                title = resources.getString(R.string.title_demand)
                return true
            }
            R.id.navigation_home -> {
                fm.beginTransaction().hide(active).show(fragment1).commit()
                active = fragment1
                title = resources.getString(R.string.title_home)
                return true
            }
            R.id.navigation_radio -> {
                fm.beginTransaction().hide(active).show(fragment3).commit()
                active = fragment3
                title = resources.getString(R.string.title_radio)
                return true
            }
            R.id.navigation_tv -> {
                fm.beginTransaction().hide(active).show(fragment2).commit()
                active = fragment2
                title = resources.getString(R.string.title_tv)
                return true
            }
        }
        // Returning false for any other id tells the bar not to mark that item selected.
        return false
    }
}
