package org.velreren.baseline.adapter;

/**
 * The app side of the network library that NetworkManager is handed at setup; the app adds
 * nothing of its own to it.
 */
public class QYNetworkOperator {
}
