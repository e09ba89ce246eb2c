package org.welbeza.gb.book

import org.welbeza.gb.core.annotation.GbDomain

/** A domain class of the tests, made a GORM entity by GbDomain. */
@GbDomain
class Book {
    String title
}
