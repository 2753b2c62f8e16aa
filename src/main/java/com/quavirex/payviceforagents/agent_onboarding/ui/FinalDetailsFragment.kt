/*
 * Collects six onboarding document photos (agent passport, national ID, CAC, guarantor passport,
 * guarantor ID card and guarantor utility bill) from the camera and uploads them together. Tapping
 * an image records which document is wanted in currentRequest and proposedTitle, then captureImage
 * checks or requests permissions and launches the camera with that code. onActivityResult uses the
 * same currentRequest to show the thumbnail and store a file path in the matching field. The
 * complete button sends all six paths to the shared view model, and observers on its LiveData
 * drive the progress dialog, the result handling and error display.
 */
package com.quavirex.payviceforagents.agent_onboarding.ui

import android.Manifest
import android.app.Activity.RESULT_OK
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.support.design.button.MaterialButton
import android.support.v4.app.Fragment
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast

import com.quavirex.payviceforagents.R
import com.quavirex.payviceforagents.agent_onboarding.Activity.AgentOnboardingActivity
import com.quavirex.payviceforagents.data.domain.Result
import com.quavirex.payviceforagents.data.source.local.dto.apportionPaymentResponse
import com.quavirex.payviceforagents.data.source.local.entitiy.AllTransactionResponse
import com.quavirex.payviceforagents.util.Helper
import com.quavirex.payviceforagents.util.showError
import com.quavirex.payviceforagents.vas.agentonboarding.viewmodel.AgentOnboardingViewModel
import com.quavirex.payviceforagents.vas.viewmodelfactory.ViewModelFactory
import com.quavirex.payviceforagents.viewModelEvents.Event

import java.io.File

import kotlin.properties.Delegates

class FinalDetailsFragment : Fragment() {
    /**
     * Request codes 100 to 105 serve two roles: they are sent with the camera intent, and they
     * choose the branch in onActivityResult that stores the photo.
     */
    companion object {
        const val NationalID = 100
        const val CAC = 101
        const val Passport = 102
        const val GuarantorPassport = 103
        const val GuarantorIDCard = 104
        const val GuarantorUtilityBill = 105
    }

    /**
     * Scoped to the activity, not this fragment, so the same AgentOnboardingViewModel instance is
     * shared with the activity and any other fragment that asks for it this way.
     */
    val viewmodel: AgentOnboardingViewModel by lazy {
        ViewModelProviders.of(
            requireActivity(), ViewModelFactory(requireActivity().application)
        ).get(AgentOnboardingViewModel::class.java)
    }
    /**
     * The cast throws ClassCastException if the fragment is hosted by any other activity.
     */
    val agentActivity: AgentOnboardingActivity by lazy { requireActivity() as AgentOnboardingActivity }
    /**
     * Delegates.notNull throws IllegalStateException if read before any image tap has set it.
     */
    var currentRequest by Delegates.notNull<Int>()
    lateinit var proposedTitle: String

    /**
     * Each of the six path fields stays uninitialized until its photo returns, and the
     * isInitialized checks in the button listener rely on this state.
     */
    lateinit var passport: String

    lateinit var nationalid: String

    lateinit var gurantorPassport: String

    lateinit var gurantorIdCard: String

    lateinit var cac: String

    lateinit var gurantorUtilityBill: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_final_details, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<MaterialButton>(R.id.final_completekycBtn).run {
            setOnClickListener {

                // With no connectivity the tap does nothing and shows no message.
                if (Helper.hasInternetConnectivity(agentActivity)) {

                    // Upload starts only after all six paths are set. If even one document has no
                    // photo yet, a toast is shown and no request is made.
                    if (::nationalid.isInitialized && ::passport.isInitialized && ::gurantorIdCard.isInitialized && ::cac.isInitialized && ::gurantorPassport.isInitialized && ::gurantorUtilityBill.isInitialized) {

                        viewmodel.uploadAgentDoc(
                            nationalid,
                            passport, gurantorIdCard, cac,
                            gurantorPassport, gurantorUtilityBill
                        )
                    } else
                        Toast.makeText(
                            requireContext(),
                            "All Images must be set",
                            Toast.LENGTH_SHORT
                        ).show()
                }
            }
        }

         // Each image listener sets the request code and the title before calling captureImage,
         // because later callbacks read these fields rather than parameters.
         view.findViewById<ImageView>(R.id.final_passportImgVw).setOnClickListener{

            currentRequest = Passport
            proposedTitle = "passport"
            captureImage(currentRequest)
        }

        view.findViewById<ImageView>(R.id.final_gurantorId_ImgLyt).setOnClickListener{

            currentRequest = GuarantorIDCard
            proposedTitle = "gurantor_id"
            captureImage(currentRequest)
        }

        view.findViewById<ImageView>(R.id.final_validNationalIdImgLyt).setOnClickListener{

            currentRequest = NationalID
            proposedTitle = "national_id"
            captureImage(currentRequest)
        }

        view.findViewById<ImageView>(R.id.final_cac_ImgLyt).setOnClickListener{

            currentRequest = CAC
            proposedTitle = "cac"
            captureImage(currentRequest)
        }

        view.findViewById<ImageView>(R.id.final_gurantor_ImgLyt).setOnClickListener{

            currentRequest = GuarantorPassport
            proposedTitle = "gurantor_passport"
            captureImage(currentRequest)
        }

        view.findViewById<ImageView>(R.id.final_gurantorId_ImgLyt).setOnClickListener{

            currentRequest = GuarantorIDCard
            proposedTitle = "gurantor_id"
            captureImage(currentRequest)
        }

        view.findViewById<ImageView>(R.id.final_gurantorUtilityBill_ImgLyt).setOnClickListener{

            currentRequest = GuarantorUtilityBill
            proposedTitle = "gurantor_utilitybill"
            captureImage(currentRequest)
        }

        viewmodel.run {
            // The observer acts only when getContentIfNotHandled returns non-null content. Before
            // passing the result on, it hides the progress state.
            agentDocuploadResult.observe(viewLifecycleOwner, Observer<Event<Result<AllTransactionResponse>>> { event ->
                event?.getContentIfNotHandled()?.let { result ->
                    viewmodel.showProgress(false)

                    result.apportionPaymentResponse(agentActivity, false)
                }
            })

            // Each emitted pair is passed to showProgressDialog as its first and second arguments.
            // Null emissions are skipped.
            progressDialog_.observe(viewLifecycleOwner, Observer {
                it?.let {

                    Log.e("Here now nuuut ",it.toString())
                    agentActivity.showProgressDialog(it.first, it.second)
                }
            })

            // An error clears progress in both the view model and the activity before showing the
            // error, so no dialog stays open behind it.
            onError().observe(viewLifecycleOwner, Observer<Event<Throwable>> { event ->
                event?.getContentIfNotHandled()?.let { error ->
                    viewmodel.showProgress(false)
                    agentActivity.showProgressDialog(false)

                    agentActivity.showError(error)
                }
            })
        }
    }

    /**
     * Runtime permission checks run only on API 23 and above. Older versions grant permissions at
     * install, so the camera starts directly there. The camera opens only if neither CAMERA nor
     * WRITE_EXTERNAL_STORAGE is denied. Otherwise both are requested with code 1000, and the flow
     * resumes in onRequestPermissionsResult.
     */
    private fun captureImage(requestCode: Int) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if ((agentActivity.checkSelfPermission(Manifest.permission.CAMERA)  != PackageManager.PERMISSION_DENIED)&&(agentActivity.checkSelfPermission(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)  != PackageManager.PERMISSION_DENIED)){

               startCameraIntentForResult(currentRequest)
            }else{
                // Request Permission
                requestPermissions(
                    arrayOf(
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ), 1000
                )
            }
        } else {
            startCameraIntentForResult(this@FinalDetailsFragment.currentRequest)
        }
    }

    /**
     * Handles the code 1000 request from captureImage. Only grantResults[0], the CAMERA entry
     * since it was requested first, decides whether the camera is launched using the still-stored
     * currentRequest. An empty result array counts as denial.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            1000 ->
                if ((grantResults.size > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    //Start Camera
                    startCameraIntentForResult(this@FinalDetailsFragment.currentRequest)
                } else
                    Toast.makeText(requireContext(), "Permission denied", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * If resolveActivity finds no app that handles ACTION_IMAGE_CAPTURE, nothing is launched and
     * no message is shown. The code sent is currentRequest, which the image listener set just
     * before.
     */
    private fun startCameraIntentForResult(requestCode: Int) {
        Intent(MediaStore.ACTION_IMAGE_CAPTURE).also { takePictureIntent ->
            takePictureIntent.resolveActivity(requireActivity().packageManager)?.also {
                startActivityForResult(takePictureIntent, this@FinalDetailsFragment.currentRequest)
            }
        }
    }

    /**
     * Only a successful result whose code equals the latest currentRequest is handled. Results for
     * any other code, or cancelled captures, are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == this@FinalDetailsFragment.currentRequest && resultCode == RESULT_OK) {
            // The image is read from the "data" extra of the returned intent. If the extras or
            // that entry are missing, the cast throws.
            val photo: Bitmap = data?.extras?.get("data") as Bitmap
            // proposedTitle, set by the tapped listener, is passed to getImageUri along with the
            // bitmap.
            val tempUri: Uri =
                com.quavirex.payviceforagents.agent_onboarding.Activity.AgentOnboardingActivity.getImageUri(
                    requireActivity().applicationContext,
                    photo,
                    this@FinalDetailsFragment.proposedTitle
                )
            // The stored value is the path of a File built from the string that getRealPathFromURI
            // returns for the Uri.
            val finalFile = File(
                com.quavirex.payviceforagents.agent_onboarding.Activity.AgentOnboardingActivity.getRealPathFromURI(
                    requireContext(),
                    tempUri
                )
            )

            // For example, tapping the CAC image sets currentRequest to 101. The camera result
            // arrives with code 101, passes the check above, and lands in the CAC branch, which
            // shows the bitmap and sets cac.
            when (this@FinalDetailsFragment.currentRequest) {
                NationalID -> {
                    // view!! throws if the result arrives while the fragment has no view.
                    view!!.findViewById<ImageView>(R.id.final_validNationalIdImgLyt).setImageBitmap(
                        photo
                    )
                    nationalid = finalFile.path
                }
                CAC -> {
                    view!!.findViewById<ImageView>(R.id.final_cac_ImgLyt).setImageBitmap(
                        photo
                    )
                    cac = finalFile.path
                }
                Passport -> {
                    view!!.findViewById<ImageView>(R.id.final_passportImgVw).setImageBitmap(
                        photo
                    )
                    passport = finalFile.path
                }

                GuarantorPassport -> {
                    view!!.findViewById<ImageView>(R.id.final_gurantor_ImgLyt).setImageBitmap(
                        photo
                    )
                    gurantorPassport = finalFile.path
                }

                GuarantorIDCard -> {
                    view!!.findViewById<ImageView>(R.id.final_gurantorId_ImgLyt).setImageBitmap(
                        photo
                    )
                    gurantorIdCard = finalFile.path
                }

                GuarantorUtilityBill -> {
                    view!!.findViewById<ImageView>(R.id.final_gurantorUtilityBill_ImgLyt).setImageBitmap(
                        photo
                    )
                    gurantorUtilityBill = finalFile.path
                }
            }
        }
    }
}
