package org.welbeza.gb.book

import org.hibernate.search.mapper.pojo.mapping.definition.annotation.FullTextField
import org.hibernate.search.mapper.pojo.mapping.definition.annotation.Indexed
import org.welbeza.gb.core.annotation.GbDomain

/** A domain class of the tests, made a GORM entity by GbDomain and indexed for SearchService. */
@GbDomain
@Indexed
class Book {
    @FullTextField
    String title
}
