package org.velreren.basecard.v3.data.event;

/**
 * The data of a card's event, such as a calendar reminder that the page module adds.
 */
public class EventData {
}
