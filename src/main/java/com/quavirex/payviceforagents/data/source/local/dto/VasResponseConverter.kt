/*
 * Converts a finished VAS provider response object into one uniform VASResponse record, choosing
 * the branch by the model's runtime type in a single when expression. Each branch pulls out a
 * message, reference and sequence, and for some services a value or token, turning the provider's
 * "N/A" placeholder into a fallback field or an empty string. The CardResult given at construction
 * is passed to every result it builds. Any model type without a branch throws
 * IllegalArgumentException, so each new response class needs its own case here.
 */
package com.quavirex.payviceforagents.data.source.local.dto

import android.util.Log
import com.google.gson.Gson
import com.quavirex.payviceforagents.airtime.data_.model.DataModel
import com.quavirex.payviceforagents.airtime.model.AirtimeModel
import com.quavirex.payviceforagents.models.CardResult
import com.quavirex.payviceforagents.util.TimeUtils
import com.quavirex.payviceforagents.vas.agentonboarding.model.AgentDocResponse
import com.quavirex.payviceforagents.vas.cabletv.model.CableTVModel
import com.quavirex.payviceforagents.vas.electricity.model.ElectricityModel
import com.quavirex.payviceforagents.vas.internet.model.SmileModel
import com.quavirex.payviceforagents.vas.jamb.model.GeneretePinResponse
import com.quavirex.payviceforagents.vas.jamb.model.RequeryResponse
import com.quavirex.payviceforagents.vas.lcc.models.LCCModel
import com.quavirex.payviceforagents.vas.vicebanking.model.ViceBankingModel

/**
 * Maps a VAS provider response model to a [VASResponse] for the given card result.
 * "N/A" values coming from the provider are replaced by fallbacks or empty strings.
 */
class VasResponseConverter constructor(
        private val cardResult: CardResult?)
    : (Any) -> VASResponse {

    /**
     * Implementing the function type lets callers write converter(model). Positional VASResponse
     * arguments follow the order message, reference, sequence, serviceWorth, valueReleased,
     * hasTokenList, address, card, as the named call in the AgentDocResponse branch shows.
     */
    override operator fun invoke(model: Any): VASResponse {

        TimeUtils.getTodaysTimeStamp()

        Log.e(" this Data in " ,"${model.javaClass.simpleName}"+" Saving 1 ")

        when(model) {
            is ElectricityModel.PaymentResponse -> {

                // Uses units unless it is "N/A", in which case it falls back to unit_value, which
                // may itself be "N/A".
                var units = if (model.data.units != "N/A") {
                    model.data.units
                } else model.data.unit_value



                // Strips any "Kwh" suffix in any letter case, so the suffix added below is never
                // doubled: "12.5kWh" becomes "12.5" and then "12.5Kwh".
                units = units.replace("Kwh","", true)

                // Null token fields become "N/A", so the checks below compare against a single
                // placeholder.
                val tokenList = model.data.tokenList ?: "N/A"
                val token = model.data.token ?: "N/A"


                val message = model.message
                // The suffix is added only to a real value, so a missing amount stays "N/A" and
                // does not become "N/AKwh".
                units = if (units != "N/A") {
                    "${units}Kwh"
                } else units

                // Falls back from reference to clientReference to externalReference, and returns
                // externalReference even if it is also "N/A". Only the comparison is trimmed; the
                // chosen value is returned as is.
                val reference = if (model.data.reference.trim() == "N/A"){
                    if (model.data.clientReference.trim() != "N/A") model.data.clientReference else model.data.externalReference
                } else model.data.reference

                val addres1 = model.data.address

                val sequence = if (model.data.sequence != "N/A") model.data.sequence else ""

                // A present tokenList sets the flag and is released. Otherwise the single token is
                // released, which may be "N/A".
                val hasToken = tokenList != "N/A"

                val individualToken = if (tokenList == "N/A") token else tokenList



                return VASResponse(
                        message,
                        reference,
                        sequence,
                        units,
                        individualToken,
                        hasToken,
                        addres1,
                        cardResult
                )
            }
            is DataModel.DataSubscriptionResponse -> {
                val message = model.message
                // A null data or reference makes the left side null, which is not "N/A", so the
                // elvis operator yields "". A reference of "N/A" also gives "".
                val reference = if (model.data?.reference?.trim() != "N/A") model.data?.reference ?: "" else ""
                val sequence = model.data?.sequence ?: ""

                return VASResponse(message, reference, sequence, "", "", false, "", cardResult)
            }
            is AirtimeModel.AirtimeResponse -> {
                // Takes the top-level message first, then the nested data message, then "".
                val message = model.message ?: model.data?.message ?: ""
                val reference = if (model.data?.reference?.trim() != "N/A") model.data?.reference
                                    ?: "" else ""
                val sequence = model.data?.sequence ?: ""
                // The token is empty only when both pin and dial are "N/A". In every other case
                // the whole pin_data object is serialised to JSON with Gson and stored as the
                // released value.
                val pintoken = if (model.data?.pin_data?.pin?.trim() == "N/A"
                    && (model.data.pin_data.dial.trim() == "N/A")) "" else Gson().toJson(model.data?.pin_data)
                return VASResponse(message, reference, sequence, "", pintoken, false, "", cardResult)
            }
            is SmileModel.SmileSuccessResponse -> {
                val message = model.message
                val reference = if (model.data.reference.trim() != "N/A") model.data.reference else ""
                val sequence = model.data?.sequence ?: ""

                return VASResponse(message, reference, sequence, "", "", false, "", cardResult)
            }
            is CableTVModel.MultichoiceSubscriptionResponse -> {
                val message = model.message
                // Uses the same reference fallback chain as the electricity branch, ending at
                // externalReference.
                val reference = if (model.data.reference.trim() == "N/A"){
                    if (model.data.clientReference.trim() != "N/A") model.data.clientReference else model.data.externalReference
                } else model.data.reference

                // Only this cable branch turns an "N/A" sequence into "". The Startimes branch
                // below keeps it as sent.
                val sequence = if (model.data.sequence != "N/A") model.data.sequence else ""

                return VASResponse(message, reference, sequence, "", "", false, "", cardResult)
            }
            is CableTVModel.StartimesSubResponse -> {
                val message = model.message
                val reference = if (model.data.reference.trim() == "N/A"){
                    if (model.data.clientReference.trim() != "N/A") model.data.clientReference else model.data.externalReference
                } else model.data.reference

                val sequence = model.data?.sequence ?: ""

                return VASResponse(message, reference, sequence, "", "", false, "", cardResult)
            }
            is ViceBankingModel.TransferPaymentResponse -> {
                val message = model.message
                // Transfers fall back only to clientReference and otherwise give "". A null data
                // object also ends in "" through the elvis operator.
                val reference = if (model.data?.reference?.trim() == "N/A") {
                    if (model.data.clientReference.trim() != "N/A") model.data.clientReference else ""
                } else model.data?.reference ?: ""

                // Both null and "N/A" sequences become "".
                val sequence = if (model.data?.sequence != "N/A") model.data?.sequence
                    ?: "" else ""

                return VASResponse(message, reference, sequence, "", "", false, "", cardResult)
            }
            is ViceBankingModel.CommissionTransferResponse -> {
                val message = model.message
                val reference = if (model.data.reference.trim() == "N/A"){
                    if (model.data.clientReference.trim() != "N/A") model.data.clientReference else model.data.externalReference
                } else model.data.reference

                val sequence = model.data?.sequence ?: ""
                return VASResponse(message, reference, sequence, "", "", false, "", cardResult)
            }
            is ViceBankingModel.WithdrawalPaymentResponse -> {
                val message = model.message

                // Withdrawals have no reference fallback, so "N/A" becomes "".
                val reference = if (model.data.reference.trim() != "N/A") {
                    model.data.reference
                } else ""

                val sequence  = if (model.data.sequence != "N/A") model.data.sequence else ""

                return VASResponse(message, reference, sequence, "", "", false, "", cardResult)
            }
            is LCCModel.LCCPaymentResponse -> {
                val reference = if (model.data.reference.trim() != "N/A") model.data.reference else ""
                val sequence = if (model.data.sequence != "N/A") model.data.sequence else ""
                return VASResponse(model.message, reference, sequence, "", "", false, "", cardResult)
            }
            is GeneretePinResponse -> {
                val message = model.message
                val reference = if (model.data.reference.trim() != "N/A") model.data.reference else ""
                val sequence = if (model.data.sequence != "N/A") model.data.sequence else ""
                // The generated PIN goes into the valueReleased slot. unitsWorth stays empty, and
                // hasTokenList stays false.
                val pin = model.data.detail.PIN
                return VASResponse(message, reference, sequence, "", pin, false, "", cardResult)
            }
            is RequeryResponse -> {
                Log.e("Here >> "," NOw Here")
                val message = model.message
                val reference = if (model.data.reference.trim() != "N/A") model.data.reference else ""
                val sequence = if (model.data.sequence != "N/A") model.data.sequence else ""
                // The requery result is mapped the same way as a fresh PIN generation, with its
                // PIN released in the same slot.
                val pin = model.data.detail.PIN
                return VASResponse(
                        message,
                        reference, sequence, "", pin, false, "", cardResult)
            }
            is AgentDocResponse ->{
                Log.e("Here >> "," NOw Here")
                // Agent onboarding has no reference or sequence, so userTID is reported as the
                // released value and every other text field is empty.
                return VASResponse(
                        message = model.message,
                        reference = "", sequence = "",
                        serviceWorth = "",
                        valueReleased = model.data.userTID,
                        hasTokenList = false,
                        address = "",
                        card = cardResult)
            }

            else -> {
                // Reached by any model type not listed above, including unrelated objects passed
                // through the Any parameter.
                throw IllegalArgumentException("The class $model is not has not been implemented in the buildVasResponse method")
            }
        }
    }

}
