package app.guide;

public final class CardTasks {
}
