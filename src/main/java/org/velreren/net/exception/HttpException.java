package org.velreren.net.exception;

public class HttpException extends Exception {
}
