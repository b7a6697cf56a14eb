package app.style.theme

class ThemeStyles
