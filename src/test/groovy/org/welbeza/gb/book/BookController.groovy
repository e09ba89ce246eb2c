package org.welbeza.gb.book

import org.welbeza.gb.core.annotation.GbRestController

/** A controller of the tests, mapped by class and method name, that takes a Book argument. */
@GbRestController
class BookController {
    Book save(Book book) {
        Book.withTransaction { book.save(flush: true) }
    }
}
