package org.welbeza.gb.book

import com.fasterxml.jackson.databind.annotation.JsonSerialize
import org.welbeza.gb.core.GbDomainSimpleJsonSerializer
import org.welbeza.gb.core.annotation.GbDomain
import org.welbeza.gb.core.annotation.GbDomainSimpleJsonFormat

/** A domain class of the tests whose Book is written by GbDomainSimpleJsonSerializer; its version is kept out of JSON. */
@GbDomain(isVersionIgnore = true)
class Shelf {
    String name

    @JsonSerialize(using = GbDomainSimpleJsonSerializer)
    @GbDomainSimpleJsonFormat(['title'])
    Book book
}
