/*
 * Maps a Retrofit response to its body when isSuccessful (status 200–299). Otherwise it returns an
 * error Single whose ApiException holds the HTTP status message and code, for example 404.
 */
package com.evtevia.master.mealticket.viewmodel

import com.quaroren.base.exception.ApiException

import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function

import okhttp3.ResponseBody

import retrofit2.Response

object ConfirmMealTicketResponseMapper : Function<Response<ResponseBody>, SingleSource<ResponseBody>> {

    override fun apply(t: Response<ResponseBody>): SingleSource<ResponseBody> {
        return if (t.isSuccessful) Single.just(t.body()) else Single.error(ApiException((t.message()), t.code()))
    }
}
