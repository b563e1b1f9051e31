/*
 * Reads an AdornGroup from a JSON object with Moshi. fromJson matches each key against a fixed
 * list of options, decodes the value with the adapter for its type and keeps it in a nullable
 * local. After the object ends, it checks the required fields and builds the group. Seven fields
 * are required: an explicit JSON null throws unexpectedNull at once, and a missing key throws
 * missingProperty at the end.
 */
package com.fenvaro.camera.fa.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class AdornGroupJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AdornGroup>() {
    /**
     * selectName returns a key's index in this list, so the order here must match the numbered
     * branches in fromJson; for example, "priority" is index 4.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "title", "icon",
        "priority", "dateCreated", "dateModified", "children", "removeLater")

    /**
     * One Long adapter serves id, dateCreated and dateModified, and one String adapter serves
     * name, title and icon.
     */
    private val idAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "id")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "name")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "priority")
    private val childrenAdapter: JsonAdapter<List<Adorn>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Adorn::class.java), emptySet(),
            "children")
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
        emptySet(), "removeLater")

    override fun toString(): String = "GeneratedJsonAdapter(AdornGroup)"

    override fun fromJson(reader: JsonReader): AdornGroup {
        var id: Long? = null
        var name: String? = null
        var title: String? = null
        var icon: String? = null
        var priority: Int? = null
        var dateCreated: Long? = null
        var dateModified: Long? = null
        var children: List<Adorn>? = null
        var removeLater: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Unknown keys give -1, and a repeated key simply overwrites the value read earlier.
            when (reader.selectName(options)) {
                0 -> {
                    id = idAdapter.fromJson(reader)
                    // An explicit null for a required field fails here, with the field name and
                    // reader path, before any later key is read.
                    if (id == null) {
                        throw unexpectedNull("id", "id", reader)
                    }
                }
                1 -> {
                    name = stringAdapter.fromJson(reader)
                    if (name == null) {
                        throw unexpectedNull("name", "name", reader)
                    }
                }
                2 -> {
                    title = stringAdapter.fromJson(reader)
                    if (title == null) {
                        throw unexpectedNull("title", "title", reader)
                    }
                }
                3 -> {
                    icon = stringAdapter.fromJson(reader)
                    if (icon == null) {
                        throw unexpectedNull("icon", "icon", reader)
                    }
                }
                4 -> {
                    priority = intAdapter.fromJson(reader)
                    if (priority == null) {
                        throw unexpectedNull("priority", "priority", reader)
                    }
                }
                5 -> {
                    dateCreated = idAdapter.fromJson(reader)
                    if (dateCreated == null) {
                        throw unexpectedNull("dateCreated", "dateCreated", reader)
                    }
                }
                6 -> {
                    dateModified = idAdapter.fromJson(reader)
                    if (dateModified == null) {
                        throw unexpectedNull("dateModified", "dateModified", reader)
                    }
                }
                // children is optional: it has no null check and no missing check, so an absent
                // key and a JSON null both reach the constructor as null.
                7 -> children = childrenAdapter.fromJson(reader)
                8 -> {
                    removeLater = booleanAdapter.fromJson(reader)
                    if (removeLater == null) {
                        throw unexpectedNull("removeLater", "removeLater", reader)
                    }
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipName drops the key and skipValue drops its whole value, nested objects
                    // and arrays included, so the reader stops at the next key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // These checks run after endObject, so a required key is accepted anywhere in the object;
        // for example, JSON with no "icon" key fails here, naming icon.
        if (id == null) {
            throw missingProperty("id", "id", reader)
        }
        if (name == null) {
            throw missingProperty("name", "name", reader)
        }
        if (title == null) {
            throw missingProperty("title", "title", reader)
        }
        if (icon == null) {
            throw missingProperty("icon", "icon", reader)
        }
        if (priority == null) {
            throw missingProperty("priority", "priority", reader)
        }
        if (dateCreated == null) {
            throw missingProperty("dateCreated", "dateCreated", reader)
        }
        if (dateModified == null) {
            throw missingProperty("dateModified", "dateModified", reader)
        }
        return AdornGroup(
            id = id,
            name = name,
            title = title,
            icon = icon,
            priority = priority,
            dateCreated = dateCreated,
            dateModified = dateModified,
            children = children
        ).apply {
            // removeLater is not a constructor argument; when its key is absent, the group keeps
            // the value its own initializer gave.
            this.removeLater = removeLater ?: this.removeLater
        }
    }

    override fun toJson(writer: JsonWriter, value: AdornGroup?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
    }
}
