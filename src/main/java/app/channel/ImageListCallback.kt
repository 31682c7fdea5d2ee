/*
 * Turns a list-images response into a ProtoListImagesResponse and replies through a Flutter
 * MethodChannel result, passing tag through unchanged. Failures reach the same result as an error.
 */
package app.channel

import app.proto.messages.ProtoImageSlot
import app.proto.messages.ProtoListImagesResponse
import bc.a_2
import io.flutter.plugin.common.MethodChannel
import lb.b_2
import okio.ByteString
import okio.ByteString.Companion.toByteString
import java.util.ArrayList

class ImageListCallback(
    val result: MethodChannel.Result,
    val tag: String,
) : b_2 {
    override fun f(response: yb.c) {
        // Any response type other than a_2 throws ClassCastException here.
        val images = (response as a_2).images
        // A null list still replies with success, flagged false and carrying no slots. An empty
        // list gives true with an empty list.
        val resp = if (images != null) {
            val list = ArrayList<ProtoImageSlot>(images.size)
            for (image in images) {
                list.add(
                    ProtoImageSlot(
                        0L,
                        image.slot.toLong(),
                        image.version,
                        image.hash.toByteString(),
                        image.bootable,
                        image.pending,
                        image.confirmed,
                        image.active,
                        image.permanent,
                        ByteString.EMPTY,
                    )
                )
            }
            ProtoListImagesResponse(tag, true, list)
        } else {
            ProtoListImagesResponse(tag, false)
        }
        result.success(resp.encode())
    }

    override fun c(exception: ub.c) {
        // The error code is fixed, and the message may be null.
        result.error("mcumgr_error", exception.message, null)
    }
}
