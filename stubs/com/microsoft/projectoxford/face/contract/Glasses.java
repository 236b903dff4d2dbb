// Stand-in for the Microsoft Face client (the service is not reachable here): contract class with the fields the app reads or sets.
package com.microsoft.projectoxford.face.contract;

public enum Glasses { NoGlasses, ReadingGlasses, Sunglasses, SwimmingGoggles }
