html {
    head { title("${status} ${error}") }
    body {
        h1("${status} ${error}")
        p(message)
        p(path)
    }
}
