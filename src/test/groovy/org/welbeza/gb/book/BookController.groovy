package org.welbeza.gb.book

import org.welbeza.gb.core.annotation.GbRestController

/** A controller of the tests, mapped by class and method name, that takes a Book argument, or a String and an Integer, or answers a String. */
@GbRestController
class BookController {
    Book save(Book book) {
        Book.withTransaction { book.save(flush: true) }
    }

    List<Book> find(String title, Integer max) {
        Book.withTransaction { Book.findAllByTitle(title, [max: max]) }
    }

    String hello(String name) {
        "hello ${name}"
    }
}
