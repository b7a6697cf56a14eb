package org.velreren.basecore.widget;

public class CircleLoadingView extends android.view.View {
}
