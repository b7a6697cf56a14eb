package org.velreren.net;

public class Request<T> {
}
