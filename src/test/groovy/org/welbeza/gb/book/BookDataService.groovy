package org.welbeza.gb.book

import org.welbeza.gb.core.annotation.GbService

/** A GORM service of the tests, given the datastore by the GbService transformation. */
@GbService(Book)
class BookDataService {
    List<Book> titled(String title) {
        Book.withTransaction { Book.findAllByTitle(title) }
    }
}
