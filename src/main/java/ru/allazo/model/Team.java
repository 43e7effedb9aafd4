package ru.allazo.model;

/**
 * One of the two teams of a game as the server sends it; the app reads the team names and
 * results from the game itself.
 */
public class Team extends BaseModelObject {
}
