/*
 * Reads an Adorn from a JSON object with Moshi and keeps the defaults declared in the Adorn
 * constructor. fromJson stores each decoded value in a local and clears a bit in mask0 for each
 * defaulted constructor parameter whose key was present. When all of them were present, it calls
 * the constructor directly. Otherwise it calls Kotlin's synthetic defaults constructor through
 * reflection and passes mask0, whose still-set bits select the declared defaults. groupName is not
 * a constructor parameter, so it is assigned afterwards, and only when its key appeared.
 */
package com.fenvaro.camera.fa.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.DEFAULT_CONSTRUCTOR_MARKER
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull
import java.lang.reflect.Constructor

class AdornJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Adorn>() {
    /**
     * The key order fixes each key's selectName index and must match the numbered branches; for
     * example, "priority" is 8 and "groupName" is 17.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "groupId", "title", "icon",
        "content", "texture2d", "texture3d", "mesh3d", "priority", "isHot", "recommend", "forCharge",
        "dateCreated", "dateModified", "removeLater", "downloaded", "requestUUID", "groupName")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "id")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "title")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "priority")
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
        emptySet(), "isHot")

    @Volatile
    private var constructorRef: Constructor<Adorn>? = null

    override fun toString(): String = "GeneratedJsonAdapter(Adorn)"

    override fun fromJson(reader: JsonReader): Adorn {
        // These starting values are placeholders for the synthetic constructor. When a key is
        // absent, its mask bit stays set and Adorn's own default is used instead; for example,
        // priority becomes -1, not 0.
        var id: Long? = 0L
        var groupId: Long? = null
        var title: String? = null
        var icon: String? = null
        var content: String? = null
        var texture2d: String? = null
        var texture3d: String? = null
        var mesh3d: String? = null
        var priority: Int? = 0
        var isHot: Boolean? = false
        var recommend: Boolean? = false
        var forCharge: Boolean? = false
        var dateCreated: Long? = 0L
        var dateModified: Long? = 0L
        var removeLater: Boolean? = false
        var downloaded: Boolean? = false
        var requestUUID: String? = null
        var groupName: String? = null
        var groupNameSet = false
        // Bit n stands for constructor parameter n: id is 0, groupId 1, title 2 and so on up to
        // requestUUID 16. Starting at -1 sets every bit, so every default is still to be applied.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    id = longAdapter.fromJson(reader)
                    if (id == null) {
                        throw unexpectedNull("id", "id", reader)
                    }
                    // 0xfffffffe is all ones except bit 0, so this clears id's bit; each later
                    // branch clears its own bit the same way.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    // groupId has no default in Adorn, so this branch clears no bit, and a missing
                    // groupId is caught only when the object is built.
                    groupId = longAdapter.fromJson(reader)
                    if (groupId == null) {
                        throw unexpectedNull("groupId", "groupId", reader)
                    }
                }
                2 -> {
                    // Nullable parameters accept a JSON null without a check. The bit is still
                    // cleared, so an explicit null is passed through instead of the default.
                    title = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    icon = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    content = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    texture2d = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    texture3d = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                7 -> {
                    mesh3d = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffff7f.toInt()
                }
                8 -> {
                    priority = intAdapter.fromJson(reader)
                    if (priority == null) {
                        throw unexpectedNull("priority", "priority", reader)
                    }
                    mask0 = mask0 and 0xfffffeff.toInt()
                }
                9 -> {
                    isHot = booleanAdapter.fromJson(reader)
                    if (isHot == null) {
                        throw unexpectedNull("isHot", "isHot", reader)
                    }
                    mask0 = mask0 and 0xfffffdff.toInt()
                }
                10 -> {
                    recommend = booleanAdapter.fromJson(reader)
                    if (recommend == null) {
                        throw unexpectedNull("recommend", "recommend", reader)
                    }
                    mask0 = mask0 and 0xfffffbff.toInt()
                }
                11 -> {
                    forCharge = booleanAdapter.fromJson(reader)
                    if (forCharge == null) {
                        throw unexpectedNull("forCharge", "forCharge", reader)
                    }
                    mask0 = mask0 and 0xfffff7ff.toInt()
                }
                12 -> {
                    dateCreated = longAdapter.fromJson(reader)
                    if (dateCreated == null) {
                        throw unexpectedNull("dateCreated", "dateCreated", reader)
                    }
                    mask0 = mask0 and 0xffffefff.toInt()
                }
                13 -> {
                    dateModified = longAdapter.fromJson(reader)
                    if (dateModified == null) {
                        throw unexpectedNull("dateModified", "dateModified", reader)
                    }
                    mask0 = mask0 and 0xffffdfff.toInt()
                }
                14 -> {
                    removeLater = booleanAdapter.fromJson(reader)
                    if (removeLater == null) {
                        throw unexpectedNull("removeLater", "removeLater", reader)
                    }
                    mask0 = mask0 and 0xffffbfff.toInt()
                }
                15 -> {
                    downloaded = booleanAdapter.fromJson(reader)
                    if (downloaded == null) {
                        throw unexpectedNull("downloaded", "downloaded", reader)
                    }
                    mask0 = mask0 and 0xffff7fff.toInt()
                }
                16 -> {
                    requestUUID = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffeffff.toInt()
                }
                17 -> {
                    groupName = stringAdapter.fromJson(reader)
                    // groupNameSet tells a key that is present but null apart from an absent key,
                    // so that only a present key overwrites the property.
                    groupNameSet = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffe0002 keeps bits 17 to 31, which no parameter uses, and bit 1 for groupId, which is
        // never cleared. A match therefore means parameters 0 and 2 to 16 were all present, and no
        // default is needed.
        if (mask0 == 0xfffe0002.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            @Suppress("UNCHECKED_CAST")
            return Adorn(
                id = id as Long,
                groupId = groupId ?: throw missingProperty("groupId", "groupId", reader),
                title = title,
                icon = icon,
                content = content,
                texture2d = texture2d,
                texture3d = texture3d,
                mesh3d = mesh3d,
                priority = priority!!,
                isHot = isHot!!,
                recommend = recommend!!,
                forCharge = forCharge!!,
                dateCreated = dateCreated!!,
                dateModified = dateModified!!,
                removeLater = removeLater!!,
                downloaded = downloaded!!,
                requestUUID = requestUUID
            ).apply {
                if (groupNameSet) {
                    this.groupName = groupName
                }
            }
        }
        // The synthetic constructor takes the 17 parameter types in declaration order, then an Int
        // mask and the DefaultConstructorMarker; Integer.TYPE is the primitive int.
        val localConstructor: Constructor<Adorn> = this.constructorRef ?:
                Adorn::class.java.getDeclaredConstructor(Long::class.javaPrimitiveType, Long::class.javaPrimitiveType,
                    String::class.java, String::class.java, String::class.java, String::class.java,
                    String::class.java, String::class.java, Integer.TYPE, Boolean::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
                    Long::class.javaPrimitiveType, Long::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType, String::class.java, Integer.TYPE,
                    DEFAULT_CONSTRUCTOR_MARKER).also {
                    this.constructorRef = it
                }
        // JSON that has every key except priority leaves bit 8 set, besides bit 1 and bits 17 up,
        // so the constructor ignores the placeholder 0 and applies Adorn's -1. The trailing null
        // fills the marker slot.
        return localConstructor.newInstance(
            id,
            groupId ?: throw missingProperty("groupId", "groupId", reader),
            title,
            icon,
            content,
            texture2d,
            texture3d,
            mesh3d,
            priority,
            isHot,
            recommend,
            forCharge,
            dateCreated,
            dateModified,
            removeLater,
            downloaded,
            requestUUID,
            mask0,
            null
        ).apply {
            // As in the direct path, groupName is set after construction; an absent key leaves it
            // at its null initializer.
            if (groupNameSet) {
                this.groupName = groupName
            }
        }
    }

    override fun toJson(writer: JsonWriter, value: Adorn?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
    }
}
